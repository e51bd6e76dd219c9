// Stand-in for the Tencent IM SDK (com.tencent.imsdk): message element kinds.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Image,
    Sound,
    Face
}
