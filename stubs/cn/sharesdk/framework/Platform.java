// Stand-in for ShareSDK (share and sign-in SDK, not served): a sharing platform; every share fails, as no service is reached.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, SHARE, new UnsupportedOperationException("ShareSDK is not available"));
        }
    }

    public static class ShareParams {
        public String text;
        public String imageUrl;
        public String imagePath;
    }
}
