/*
 * A Runnable that posts one video file to /api/liveness, tagged with why the recording ended, and
 * then deletes the file. The tag, id and try id go in the query string. The outcome is only logged
 * and is never reported to options.
 */
package com.ralnevio.facesdk.service;

import java.io.File;
import java.util.Collections;

import network.ServiceResponse;

import util.FileUtil;
import util.Logger;

/**
 * Uploads a recorded liveness video to the liveness server and deletes the file afterwards.
 */
public class VideoUploader implements Runnable {

    public final BasicService service;
    public final String filePath;
    public final int reason;
    public final boolean skipPrefix;
    public final FaceServiceContract.RequestOptions options;

    @Override
    public void run() {
        File videoFile = new File(filePath);

        // If the file is missing, nothing is sent and nothing is deleted.
        if (!videoFile.exists()) {
            return;
        }

        String reasonTagPrefix;
        // With skipPrefix false, reason 2 gives "liveness_timeout". With skipPrefix true, it gives
        // "timeout".
        if (!skipPrefix) {
            reasonTagPrefix = "liveness_";
        }else{
            reasonTagPrefix = "";
        }

        String reasonTag;
        switch (reason) {
            case 0:
                reasonTag = reasonTagPrefix + "default";
                break;
            case 1:
                reasonTag = reasonTagPrefix + "aborted";
                break;
            case 2:
                reasonTag = reasonTagPrefix + "timeout";
                break;
            case 3:
                reasonTag = reasonTagPrefix + "inactive";
                break;
            // Any reason outside 0 to 3 is tagged unknown.
            default:
                reasonTag = reasonTagPrefix + "unknown";
                break;
        }
        String url = String.format("%s%s?tag=%s&id=%s&try_id=%s", service.baseUrl, "/api/liveness", reasonTag, options.getId(), options.getTryId());

        ServiceResponse resp = service.post(
                url,
                Collections.singletonMap("Content-Type", "video/mp4"),
                FileUtil.readBytes(filePath)
        );

        Logger.log(String.format("Liveness video has been uploaded, response: %s | error: %s", resp.body, (resp.error != null) ? resp.error.getMessage() : "null"));
        // The file is deleted even if the upload failed, so no retry can use it, and the result of
        // delete is ignored.
        videoFile.delete();
    }

    public VideoUploader(BasicService service, String filePath, int reason, boolean skipPrefix, FaceServiceContract.RequestOptions options) {
        this.service = service;
        this.filePath = filePath;
        this.reason = reason;
        this.skipPrefix = skipPrefix;
        this.options = options;
    }
}
