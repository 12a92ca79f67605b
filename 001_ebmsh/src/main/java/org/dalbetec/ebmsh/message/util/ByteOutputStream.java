package org.dalbetec.ebmsh.message.util;

import java.io.ByteArrayOutputStream;

/**
 * 바이트 배열을 내부적으로 유지하고 있는 ByteArrayOutputStream.
 * 별도의 복사작업없이 내부의 바이트배열을 직접 참조하게 한다.
 * 그 외에는 ByteArrayOutputStream와 동일하다.
 * 
 */
public class ByteOutputStream extends ByteArrayOutputStream {
    public ByteOutputStream() {
        super();
    }

    public ByteOutputStream(int aSize) {
        super(aSize);
    }

    /**
     * Returns the live internal array without copying. It may be longer than the data, so only the
     * first getCount() bytes are valid. Later writes may replace the array.
     */
    public byte[] getBytes() {
        return this.buf;
    }

    public int getCount() {
        return this.count;
    }

}
