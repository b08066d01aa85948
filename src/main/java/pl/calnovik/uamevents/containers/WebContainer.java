/*
 * Holds one content string, empty at the start, read and replaced through a getter and a setter.
 */
package pl.calnovik.uamevents.containers;

public class WebContainer {

    private String mContent = "";

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }
}
