package com.tutk.kalaymodule.avmodule.localgallery;

import java.util.ArrayList;

/**
 * 읽어온 파일 리스트 또는 remove 완료 콜백.
 */

public interface LocalGalleryCallback {
    /**
     * Suggested ID for callers that do not need to match replies to requests.
     */
    int DEFAULT_ID = 0;

    void getFileList(int ID, ArrayList<LocalFile> fileList); // 파일리스트 및 ID

    void getRemoved();
}
