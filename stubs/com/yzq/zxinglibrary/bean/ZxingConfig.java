// Stand-in for the yzq zxing library's ZxingConfig (library not served): holds the scanner settings.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * Values are only stored, with no getters, so unlike in the library these settings affect nothing.
 */
public class ZxingConfig implements Serializable {
    private boolean playBeep = true;
    private boolean shake = true;
    private boolean decodeBarCode = true;
    private int reactColor;
    private int frameLineColor;
    private int scanLineColor;
    private boolean fullScreenScan = true;

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
