// Stand-in for the Tencent IM SDK (com.tencent.imsdk): face (emoji) element carrying raw bytes.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
