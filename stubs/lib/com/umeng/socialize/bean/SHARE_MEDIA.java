// Stand-in for Umeng's platform enum.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng defines many more platforms.
     */
    WEIXIN
}
