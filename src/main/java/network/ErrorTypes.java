package network;

/**
 * Why a request failed; {@link #toIndex} is the order the services switch on.
 */
public enum ErrorTypes {
    CONNECTION_FAILED, API_ERROR, HTTP_STATUS, TIMEOUT, EMPTY_REPLY, NOT_JSON, BAD_REPLY;

    public static int toIndex(ErrorTypes type) {
        return type.ordinal();
    }
}
