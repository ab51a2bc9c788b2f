/*
 * A serializable record of one picked media item, giving its kind code and the file paths for a
 * picture, cover or video.
 */
package com.bratevel.media.bean;

import java.io.Serializable;

public class SendDataBean implements Serializable {

    /* type 1 代表图片 */
    public int type;
    public String coverPath;
    public String picPath;
    public String videoPath;

    private static final long serialVersionUID = -353944628267894022L;
}
