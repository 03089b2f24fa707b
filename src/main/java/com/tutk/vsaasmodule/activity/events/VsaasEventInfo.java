package com.tutk.vsaasmodule.activity.events;

/**
 * One cloud event of the event list: its device, start time in milliseconds, event type, archive
 * flag and key; the binding server and video url are filled in by later requests, the section
 * fields by the list's day grouping.
 */
public class VsaasEventInfo {
    /**
     * String fields start empty rather than null until a request fills them in.
     */
    private String mUdid = "";
    private long mTimestamp;
    private int mType;
    private String mVideoUrl = "";
    private String bindingServer = "";
    private String pk = "";
    /**
     * A public field, unlike the rest, which sit behind accessors.
     */
    public boolean is_archieve;
    /**
     * True for a day-grouping entry of the list, which then uses mSectionDate.
     */
    private boolean mIsSection;
    private String mSectionDate = "";

    public String getMUdid() { return mUdid; }
    public void setMUdid(String udid) { mUdid = udid; }
    public long getMTimestamp() { return mTimestamp; }
    public void setMTimestamp(long timestamp) { mTimestamp = timestamp; }
    public int getMType() { return mType; }
    public void setMType(int type) { mType = type; }
    public String getMVideoUrl() { return mVideoUrl; }
    public void setMVideoUrl(String url) { mVideoUrl = url; }
    public String getBindingServer() { return bindingServer; }
    public void setBindingServer(String server) { bindingServer = server; }
    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public boolean getMIsSection() { return mIsSection; }
    public void setMIsSection(boolean section) { mIsSection = section; }
    public String getMSectionDate() { return mSectionDate; }
    public void setMSectionDate(String date) { mSectionDate = date; }
}
