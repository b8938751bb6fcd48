package thirdparty;

public class SdkManager {
}
