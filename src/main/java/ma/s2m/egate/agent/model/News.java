/*
 * News entry with title, description, link, date and image strings.
 */
package ma.s2m.egate.agent.model;

public class News {


    public String title;
    public String description;
    public String url_link;
    public String date;
    public String image;

}
