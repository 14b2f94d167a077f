/*
 * Gson target for an image reply, holding a result string and a body string; both start empty, so
 * a field absent from the JSON reads as empty.
 */
package sgbm.app.android.request.response;

public class ImageResponse {
    private String result = "";
    private String body = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
