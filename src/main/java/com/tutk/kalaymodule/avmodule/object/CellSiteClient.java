package com.tutk.kalaymodule.avmodule.object;

/**
 * Carries only an index, and getChannel returns that index unchanged. It starts at -1 until the
 * constructor sets it.
 */
public class CellSiteClient {

    private static final String TAG = "CellSiteClient";
    private int mClientIndex = -1;

    /**
     * 인스턴스를 생산하는 컨스트럭터.
     *
     * @param index     cell site index
     */
    public CellSiteClient(int index) {
        mClientIndex = index;
    }

    /**
     * 여러대가 연동 될 때 구별하기 위한 채널 index를 반환.
     *
     * @return 채널 index.
     */
    public int getChannel() {
        return mClientIndex;
    }
}
