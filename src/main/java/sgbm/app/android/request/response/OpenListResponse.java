/*
 * Gson-mapped shape of the open-list reply: a result string and a list of BodyInfo entries, both
 * starting non-null and empty. Each entry holds a photo URL, a link URL, an inner flag, a seconds
 * count defaulting to 5 and a Bitmap slot.
 */
package sgbm.app.android.request.response;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class OpenListResponse {
    private String result = "";
    private List<BodyInfo> body = new ArrayList<> ();


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<BodyInfo> getBody() {
        return body;
    }

    public void setBody(List<BodyInfo> body) {
        this.body = body;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing OpenListResponse
     * instance.
     */
    public class BodyInfo {
        private String PhotoUrl = "";
        private String LinkUrl = "";
        private boolean IsInner = false;
        private int seconds = 5;
        /**
         * Nothing shown fills this; it stays null until setImg is called.
         */
        private Bitmap img = null;

        public Bitmap getImg() {
            return img;
        }

        public void setImg(Bitmap img) {
            this.img = img;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            PhotoUrl = photoUrl;
        }

        public String getLinkUrl() {
            return LinkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            LinkUrl = linkUrl;
        }

        public boolean getIsInner() {
            return IsInner;
        }

        public void setIsInner(boolean isInner) {
            IsInner = isInner;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }
    }


}
