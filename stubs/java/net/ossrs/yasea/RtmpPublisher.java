// Stand-in for the Yasea RTMP library's publisher: there is no camera, encoder or RTMP server here, so
// it only keeps the address it publishes to and whether it is publishing.
package net.ossrs.yasea;

public class RtmpPublisher {
    private String url;
    private boolean publishing;

    public void startPublish(String url) {
        this.url = url;
        publishing = true;
    }

    public void stopPublish() {
        publishing = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public String getUrl() {
        return url;
    }
}
