package net.quavitra.vokal.model;

/**
 * Holds data on what to jump to once we decide to jump to something.
 */
public class JumpTarget
{
    public static final String SECTION_TYPE_STATIONS = "radio";
    public static final String SECTION_TYPE_SHOWS = "on_demand";


    private String sectionType;
    private String channel;
    private String media;
    private String category;

    public JumpTarget()
    {

    }

    /**
     * Constructor which does basic parsing of a link path.
     *
     * @param webLink Path of the form {@code sectionType/channel/media}, optionally followed by {@code #category}
     */
    public JumpTarget(String webLink)
    {

        if (webLink == null)
            return;

        // Anything after '#' is the category.
        if (webLink.contains("#"))
        {
            // Splits at the first '#'. Any later '#' stays inside the category.
            this.category = webLink.substring(webLink.indexOf("#") + 1);
            webLink = webLink.substring(0, webLink.indexOf("#"));
        }

        String[] pathParts = webLink.split("/");

        if (pathParts == null)
            return; // invalid, do nothing.

        if (pathParts.length > 0)
            this.sectionType = pathParts[0];
        if (pathParts.length > 1)
            this.channel = pathParts[1];
        if (pathParts.length > 2)
            this.media = pathParts[2];
    }

    /**
     * sectionType must not be null. Values other than stations, show or media leave the section
     * type null.
     */
    public JumpTarget(String sectionType, String mediaId)
    {
        if (sectionType.equalsIgnoreCase("stations"))
            this.sectionType = JumpTarget.SECTION_TYPE_STATIONS;
        else if (sectionType.equalsIgnoreCase("show") || sectionType.equalsIgnoreCase("media"))
            this.sectionType = JumpTarget.SECTION_TYPE_SHOWS;
        this.media = mediaId;
    }

    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
