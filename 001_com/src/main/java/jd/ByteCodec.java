package jd;

public class ByteCodec {
}
