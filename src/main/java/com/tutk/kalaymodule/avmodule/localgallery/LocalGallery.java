package com.tutk.kalaymodule.avmodule.localgallery;

import android.content.Context;

import com.tutk.kalaymodule.avmodule.localgallery.util.FileShare;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 로컬에 저장 된 파일을 관리 하는 클래스.
 */

public class LocalGallery {

    public static final int DEF_TYPE_IMAGE = 1;
    public static final int DEF_TYPE_VIDEO = 2;

    /**
     * Milliseconds to wait after a delete call leaves the file still present.
     */
    private final int WAIT_REMOVING = 1000;

    private final String TYPE_IMAGE = "image/*";
    private final String TYPE_VIDEO = "video/*";

    public LocalGallery() {}

    /**
     * 디바이스의 지정한 채널에 저장되어 있는 파일 리스트를 얻으 오는 함수.
     *
     * @param uid      디바이스 UID.
     * @param channel  채널 번호
     * @param rootPath 루트 경로
     * @param fType    파일 타입 (IMAGE, VIDEO)
     * @param fID      반환하는 callback과 매칭되기 위한 고유키 (필요에 따라 사용하지 않아도 됨)
     * @param fCallback {@link LocalGalleryCallback}
     */
    public void getCamFileList(String uid, int channel, String rootPath,
                               final int fType, final int fID, final LocalGalleryCallback fCallback) {

        // The folder is rootPath/Snapshot or rootPath/Record, then uid, then "CH" plus channel +
        // 1. Channel 0 maps to "CH1".
        File sdFolder = null;
        if (fType == DEF_TYPE_IMAGE) {
            sdFolder = new File(rootPath + "/Snapshot/");
            sdFolder = new File(sdFolder.getAbsolutePath() + "/" + uid);
            sdFolder = new File(sdFolder.getAbsolutePath() + "/CH" + (channel + 1));

        }else if (fType == DEF_TYPE_VIDEO) {
            sdFolder = new File(rootPath + "/Record/");
            sdFolder = new File(sdFolder.getAbsolutePath() + "/" + uid);
            sdFolder = new File(sdFolder.getAbsolutePath() + "/CH" + (channel + 1));
        }

        // Any type other than image or video still answers through the callback, with an empty
        // list, so callers always get exactly one reply.
        if (sdFolder == null) {
            sendError(fCallback, fID, new ArrayList<LocalFile>());
            return;
        }

        final File fFile = sdFolder;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fFile.exists() && fFile.isDirectory()) {
                    String[] tempList = fFile.list();
                    ArrayList<LocalFile> tempFileList = new ArrayList<>();
                    // A null or empty listing gives an empty list, not an error.
                    if (tempList != null && tempList.length > 0) {
                        // Names are sorted ascending and then reversed, so the list comes back in
                        // descending name order. It is newest first only when names sort by time.
                        Arrays.sort(tempList);
                        for (String temp : tempList) {
                            tempFileList.add(new LocalFile(fFile.getPath() + "/" + temp, fType));
                        }
                        Collections.reverse(tempFileList);
                    }

                    sendError(fCallback, fID, tempFileList);
                } else {
                    sendError(fCallback, fID, new ArrayList<LocalFile>());
                }
            }
        }).start();
    }

    /**
     * 로컬에 저장 된 파일을 삭제 하는 함수.
     *
     * @param files 삭제 할 파일 리스트.
     * @param fCallback {@link LocalGalleryCallback}으로 back됨.
     */
    public void removeFiles(final ArrayList<LocalFile> files, final LocalGalleryCallback fCallback) {

        if (files == null) {
            sendError(fCallback);
            return;
        }

        // Files are deleted in order on a background thread. The callback runs once after the
        // whole list, even when some deletes fail.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object lock = new Object();

                for (LocalFile file : files) {
                    File tempFile = new File(file.getPath());
                    if (tempFile.exists() && tempFile.isFile()) {
                        tempFile.delete();

                        // When a file survives delete, the loop pauses up to WAIT_REMOVING once
                        // and then moves on without retrying.
                        if (tempFile.exists()) {
                            try {
                                synchronized (lock) {
                                    lock.wait(WAIT_REMOVING);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                sendError(fCallback);
            }
        }).start();
    }

    /**
     * 로컬에 저장 된 파일을 공유 하기 위한 함수.
     * 공유시 fileType은 image와 video 2개 중 1개만 사용해야 함.
     * 다른 종류의 파일을 섞어서 보낼 수 없음.
     *
     * @param context  App의 Context.
     * @param files    공유 할 파일 리스트.
     * @param message  공유시 보조 전달할 메세지 string. (공유 할 때 함께 전달하면 수신자가 사용할 수 있음. Null을 입력해도 됨.)
     * @param fileType 공유 할 파일 타입인 image, video 중 1개를 입력 함.
     * @param fID      반환하는 callback과 매칭되기 위한 고유키(필요에 따라사용하지 않아도 됨).
     * @param fCallback {@link ErrorsCallback}으로 back됨.
     */
    public void shareFiles(final Context context,
                           final ArrayList<LocalFile> files,
                           final String message,
                           final int fileType,
                           final int fID,
                           final ErrorsCallback fCallback) {

        if (context == null) {
            sendError(fCallback, fID, -10001);
            return;
        }

        // 유효성 검사
        if (files == null || files.size() == 0) {
            sendError(fCallback, fID, -10031);
            return;
        }

        // 지원되지 않는 type인지 검사
        if (fileType != DEF_TYPE_IMAGE && fileType != DEF_TYPE_VIDEO) {
            sendError(fCallback, fID, -10032);
            return;
        }

        String fMessage = message == null ? "" : message;
        ArrayList<String> fFiles = new ArrayList<>();

        boolean hasDifferentType = false;
        // Stops at the first mismatched type, so fFiles may be only partly filled. It is discarded
        // in that case.
        for (LocalFile file : files) {
            fFiles.add(file.getPath());

            if (file.getType() != fileType) {
                hasDifferentType = true;
                break;
            }
        }

        if (hasDifferentType) {
            sendError(fCallback, fID, -10031);
            return;
        }

        // Success is reported before FileShare.sendFiles is called, so the callback never reflects
        // the result of the share itself.
        sendError(fCallback, fID, 0);

        switch (fileType) {
            case DEF_TYPE_IMAGE: {
                FileShare.sendFiles(context, "", "", "", fFiles, TYPE_IMAGE, fMessage);
                break;
            }
            case DEF_TYPE_VIDEO: {
                FileShare.sendFiles(context, "", "", "", fFiles, TYPE_VIDEO, fMessage);
                break;
            }
        }
    }

    /**
     * {@link LocalGalleryCallback}로 전달 함.
     *
     * @param fCallback {@link LocalGalleryCallback}
     * @param fID 사용자가 지정한 값
     * @param fFiles ArrayList<LocalFile> 타입의 파일 데이터
     */
    private void sendError(final LocalGalleryCallback fCallback, final int fID, final ArrayList<LocalFile> fFiles) {
        // Every callback runs on a new thread, never on the caller's thread. A null callback
        // silently drops the result.
        if (fCallback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fCallback.getFileList(fID, fFiles);
                }
            }).start();
        }
    }

    /**
     * {@link LocalGalleryCallback}로 전달 함.
     *
     * @param fCallback {@link LocalGalleryCallback} 타입의 callback
     */
    private void sendError(final LocalGalleryCallback fCallback) {
        if (fCallback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fCallback.getRemoved();
                }
            }).start();
        }
    }

    /**
     * callback으로 iRet값 사용자에게 전달.
     *
     * @param fCallback {@link ErrorsCallback}
     * @param fID 사용자가 지정한 값
     * @param fErr 에러 값
     */
    private void sendError(final ErrorsCallback fCallback, final int fID, final int fErr) {
        if (fCallback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fCallback.getErrors(fID, fErr);
                }
            }).start();
        }
    }
}
