/*
 * Gson model holding an HTML partners description in Polish and English. getHtml returns the
 * Polish text when LanguageUtils reports PL and the English text otherwise. Unlike InfoResponse it
 * returns the stored field unchanged, so a value only goes through StringUtils.checkNull once
 * validate has reassigned both fields. getDummyPartnersResponse stores one fixed HTML page in both
 * languages.
 */
package pl.calnovik.uamevents.net.retrofit.gson;

import com.google.gson.annotations.SerializedName;

import pl.calnovik.uamevents.utils.LanguageUtils;
import pl.calnovik.uamevents.utils.StringUtils;

public class PartnersResponse implements ValidateInterface {

    @SerializedName("description_pl")
    private String mHtmlPl;
    @SerializedName("description_en")
    private String mHtmlEn;

    /**
     * The language is read on each call and the raw field is returned, so callers before validate
     * get the value exactly as parsed or constructed.
     */
    public String getHtml() {
        if (LanguageUtils.getLanguageCode() == LanguageUtils.LangCode.PL) {
            return mHtmlPl;
        } else {
            return mHtmlEn;
        }
    }

    /**
     * One string is stored as both languages, so getHtml returns the same text for PL and every
     * other code.
     */
    public PartnersResponse(String html) {
        mHtmlPl = html;
        mHtmlEn = html;
    }

    /**
     * Builds a fixed page with a styled header, a paragraph and six list entries, each preceded by
     * a 50 px high image.
     */
    public static PartnersResponse getDummyPartnersResponse() {
        return new PartnersResponse("<html>\n" +
                "<head>\n" +
                "<style>\n" +
                "body {background-color:lightgrey;}\n" +
                "h1   {color:blue;}\n" +
                "p    {color:green;}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<h1>This is a header.</h1>\n" +
                "<p>This is a paragraph.</p>\n" +
                "<ul>\n" +
                "<li><img src=\"http://www1-lw.xda-cdn.com/files/2014/07/e9e6y7ar.jpg\" alt=\"Mountain View\" style=\"height:50px;\">Lorem ipsum dolor sit amet, consectetur adipiscing elit.</li>\n" +
                "<li><img src=\"http://www1-lw.xda-cdn.com/files/2014/07/e9e6y7ar.jpg\" alt=\"Mountain View\" style=\"height:50px;\">Quisque pulvinar metus eu enim cursus, id congue libero sollicitudin.</li>\n" +
                "<li><img src=\"http://www1-lw.xda-cdn.com/files/2014/07/e9e6y7ar.jpg\" alt=\"Mountain View\" style=\"height:50px;\">Lorem ipsum dolor sit amet, consectetur adipiscing elit.</li>\n" +
                "<li><img src=\"http://www1-lw.xda-cdn.com/files/2014/07/e9e6y7ar.jpg\" alt=\"Mountain View\" style=\"height:50px;\">Quisque pulvinar metus eu enim cursus, id congue libero sollicitudin.</li>\n" +
                "<li><img src=\"http://www1-lw.xda-cdn.com/files/2014/07/e9e6y7ar.jpg\" alt=\"Mountain View\" style=\"height:50px;\">Lorem ipsum dolor sit amet, consectetur adipiscing elit.</li>\n" +
                "<li><img src=\"http://www1-lw.xda-cdn.com/files/2014/07/e9e6y7ar.jpg\" alt=\"Mountain View\" style=\"height:50px;\">Quisque pulvinar metus eu enim cursus, id congue libero sollicitudin.</li>\n" +
                "</ul>\n" +
                "</body>\n" +
                "</html>");
    }

    /**
     * Reassigns both fields in place with their checkNull results; getHtml depends on this having
     * run to return checked values.
     */
    @Override
    public void validate() {
        mHtmlPl = StringUtils.checkNull(mHtmlPl);
        mHtmlEn = StringUtils.checkNull(mHtmlEn);
    }
}
