/*
 * Gson model holding an HTML description in Polish and English. getHtml returns the Polish text
 * when LanguageUtils reports PL and the English text otherwise, passing it through
 * StringUtils.checkNull on each read. validate applies the same checkNull to both fields in place.
 * getDummyInfoResponse builds an instance whose two languages hold the same sample page.
 */
package pl.calnovik.uamevents.net.retrofit.gson;

import com.google.gson.annotations.SerializedName;

import pl.calnovik.uamevents.utils.LanguageUtils;
import pl.calnovik.uamevents.utils.StringUtils;

public class InfoResponse implements ValidateInterface {

    @SerializedName("description_pl")
    private String mHtmlPl;
    @SerializedName("description_en")
    private String mHtmlEn;

    /**
     * checkNull is applied here too, so the result goes through it even when validate has not run.
     */
    public String getHtml() {
        if (LanguageUtils.getLanguageCode() == LanguageUtils.LangCode.PL) {
            return StringUtils.checkNull(mHtmlPl);
        } else {
            return StringUtils.checkNull(mHtmlEn);
        }
    }

    /**
     * One string is stored as both languages, so getHtml gives the same text for PL and every
     * other code.
     */
    public InfoResponse(String html) {
        mHtmlPl = html;
        mHtmlEn = html;
    }

    public static InfoResponse getDummyInfoResponse() {
        return new InfoResponse("<html>\n" +
                "<head>\n" +
                "<style>\n" +
                "body {background-color:lightgrey;}\n" +
                "h1   {color:blue;}\n" +
                "p    {color:green;}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "\n" +
                "<h1>This is a header.</h1>\n" +
                "<p>This is a paragraph.</p>\n" +
                "<ul>\n" +
                "<li>Lorem ipsum dolor sit amet, consectetur adipiscing elit.</li>\n" +
                "<li>Quisque pulvinar metus eu enim cursus, id congue libero sollicitudin.</li>\n" +
                "</ul>\n" +
                "<img src=\"http://www1-lw.xda-cdn.com/files/2014/07/e9e6y7ar.jpg\" alt=\"Mountain View\" style=\"height:250px;\">\n" +
                "\n" +
                "</body>\n" +
                "</html>");
    }

    /**
     * Reassigns both fields in place with their checkNull results.
     */
    @Override
    public void validate() {
        mHtmlPl = StringUtils.checkNull(mHtmlPl);
        mHtmlEn = StringUtils.checkNull(mHtmlEn);
    }
}
