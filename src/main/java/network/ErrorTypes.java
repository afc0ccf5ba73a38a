/*
 * Failure kinds HttpService.post reports, one for each step that can fail.
 */
package network;

/**
 * Why a request failed.
 */
public enum ErrorTypes {
    CONNECTION_FAILED, API_ERROR, HTTP_STATUS, TIMEOUT, EMPTY_REPLY, NOT_JSON, BAD_REPLY
}
