/*
 * Reads and writes the app's own fields of a chat message as one `<wrm>` child element. A sender
 * gets an instance with attach, fills it through the setters, and toXML writes the attributes
 * first and then the small, big, original and action children in that order. A receiver gets the
 * instance that Provider built while the packet was parsed, or an empty stand-alone one from from.
 * Image and Action hold the children's attribute values unchanged as text.
 */
package yolu.weirenmai.asmackxx;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * The app's own fields of a chat message, carried as one child of {@code <message>}.
 * Every attribute and every child element is optional; values are plain text.
 *
 * <pre>
 * &lt;wrm xmlns="urn:yolu:wrm"
 *      subtype="image|notify|invite|kick"   message sub-type
 *      name="..."                          sender's display name
 *      silent="1"                          "1": no unread count, no notification
 *      notify="1"&gt;                        "1": a notice message
 *   &lt;small width="120" height="90" url="http://..."/&gt;     picture sizes and addresses
 *   &lt;big width="640" height="480" url="http://..."/&gt;
 *   &lt;original width="1280" height="960" url="http://..."/&gt;
 *   &lt;action type="invite|kick|change_name|enter|exit"
 *           uid="..."        uid of the member who acts
 *           ids="7,9"        uids the action concerns, comma-separated
 *           actor="..."      display name of the member who acts
 *           targets="a,b"    display names of the uids in ids, same order
 *           value="..."/&gt;   room id (invite, kick) or the new room name (change_name)
 * &lt;/wrm&gt;
 * </pre>
 */
public class WrmMessageExtension implements PacketExtension {

    /**
     * These two values are the key for getExtension in from and attach, and toXML writes them as
     * the element's name and namespace, so a change here changes both lookup and output.
     */
    public static final String ELEMENT_NAME = "wrm";
    public static final String NAMESPACE = "urn:yolu:wrm";

    private static final String ELEMENT_SMALL = "small";
    private static final String ELEMENT_BIG = "big";
    private static final String ELEMENT_ORIGINAL = "original";
    private static final String ELEMENT_ACTION = "action";

    private String subType;
    private String name;
    /**
     * Kept as the attribute's raw text, unlike notify, which is reduced to a boolean.
     */
    private String silent;
    private boolean notify;
    private Image smallImage;
    private Image bigImage;
    private Image originalImage;
    private Action action;

    /**
     * The extension on the packet, or an empty one (not added) when the packet has none.
     */
    public static WrmMessageExtension from(Packet packet) {
        // This looks up the extension by element name and namespace; with no match it gives null.
        WrmMessageExtension extension = packet.getExtension(ELEMENT_NAME, NAMESPACE);
        // The fallback is not added to the packet, so setting fields on it changes nothing that is
        // sent; writers use attach instead.
        return extension != null ? extension : new WrmMessageExtension();
    }

    /**
     * The extension on the packet, added first when the packet has none.
     */
    public static WrmMessageExtension attach(Packet packet) {
        // Calling attach twice returns the same instance, so the packet never gets a second
        // `<wrm>` child.
        WrmMessageExtension extension = packet.getExtension(ELEMENT_NAME, NAMESPACE);
        if (extension == null) {
            extension = new WrmMessageExtension();
            packet.addExtension(extension);
        }
        return extension;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSilent() {
        return silent;
    }

    public boolean isNotify() {
        return notify;
    }

    public Image getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String width, String height, String url) {
        this.smallImage = new Image(width, height, url);
    }

    public Image getBigImage() {
        return bigImage;
    }

    public void setBigImage(String width, String height, String url) {
        this.bigImage = new Image(width, height, url);
    }

    public Image getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String width, String height, String url) {
        this.originalImage = new Image(width, height, url);
    }

    public Action getAction() {
        return action;
    }

    public void setAction(String type, long uid, String ids, String actor, String targets, String value) {
        // The uid is stored as decimal text, so 42 becomes "42"; Provider stores the uid
        // attribute's text in the same field.
        this.action = new Action(type, String.valueOf(uid), ids, actor, targets, value);
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        // The builder is given this extension so that it opens the element with getElementName and
        // getNamespace.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // optAttribute skips a null value, so a field that was never set writes no attribute at
        // all.
        xml.optAttribute("subtype", subType);
        xml.optAttribute("name", name);
        xml.optAttribute("silent", silent);
        // A true value writes notify="1" and a false value writes nothing; Provider treats only
        // "1" as true, so the value survives a write and a read.
        xml.condAttribute(notify, "notify", "1");
        // The start tag has to be closed here, after the last attribute and before the first child
        // element.
        xml.rightAngelBracket();
        // The children are written in a fixed order, but Provider matches each one by name and
        // accepts any order.
        appendImage(xml, ELEMENT_SMALL, smallImage);
        appendImage(xml, ELEMENT_BIG, bigImage);
        appendImage(xml, ELEMENT_ORIGINAL, originalImage);
        if (action != null) {
            xml.halfOpenElement(ELEMENT_ACTION);
            xml.optAttribute("type", action.type);
            xml.optAttribute("uid", action.uid);
            xml.optAttribute("ids", action.ids);
            xml.optAttribute("actor", action.actor);
            xml.optAttribute("targets", action.targets);
            xml.optAttribute("value", action.value);
            xml.closeEmptyElement();
        }
        // This writes the closing tag even when no child was written, so the result is `<wrm
        // ...></wrm>` and not a self-closing tag.
        xml.closeElement(this);
        return xml;
    }

    /**
     * A null image writes nothing, but an Image whose values are all null still writes an empty
     * element such as `<small/>`.
     */
    private static void appendImage(XmlStringBuilder xml, String element, Image image) {
        if (image == null) {
            return;
        }
        xml.halfOpenElement(element);
        xml.optAttribute("width", image.width);
        xml.optAttribute("height", image.height);
        xml.optAttribute("url", image.url);
        xml.closeEmptyElement();
    }

    /**
     * One picture size: width and height in pixels and its address, all as text.
     */
    public static class Image {
        private final String width;
        private final String height;
        private final String url;

        Image(String width, String height, String url) {
            this.width = width;
            this.height = height;
            this.url = url;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A room notice: what happened, who did it and to whom.
     */
    public static class Action {
        private final String type;
        private final String uid;
        private final String ids;
        private final String actor;
        private final String targets;
        private final String value;

        Action(String type, String uid, String ids, String actor, String targets, String value) {
            this.type = type;
            this.uid = uid;
            this.ids = ids;
            this.actor = actor;
            this.targets = targets;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getIds() {
            return ids;
        }

        public String getActor() {
            return actor;
        }

        public String getTargets() {
            return targets;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Reads {@code <wrm xmlns="urn:yolu:wrm">}; registered with ProviderManager by ImService.
     */
    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            WrmMessageExtension extension = new WrmMessageExtension();
            // This depth is the depth of the `<wrm>` start tag, and the loop stops only at the end
            // tag with that same depth, so the end tags of the children do not stop it early.
            int depth = parser.getDepth();
            extension.subType = parser.getAttributeValue(null, "subtype");
            extension.name = parser.getAttributeValue(null, "name");
            extension.silent = parser.getAttributeValue(null, "silent");
            // A missing attribute or any text other than "1" (for example "true") gives false.
            extension.notify = "1".equals(parser.getAttributeValue(null, "notify"));
            while (true) {
                int eventType = parser.next();
                // Children are matched by name at any depth, and unknown elements are skipped. If
                // the same name appears twice, the later element replaces the earlier one.
                if (eventType == XmlPullParser.START_TAG) {
                    String element = parser.getName();
                    if (ELEMENT_SMALL.equals(element)) {
                        extension.smallImage = parseImage(parser);
                    }
                    else if (ELEMENT_BIG.equals(element)) {
                        extension.bigImage = parseImage(parser);
                    }
                    else if (ELEMENT_ORIGINAL.equals(element)) {
                        extension.originalImage = parseImage(parser);
                    }
                    else if (ELEMENT_ACTION.equals(element)) {
                        // All six attributes are read as text, and any that are missing stay null.
                        extension.action = new Action(parser.getAttributeValue(null, "type"),
                                parser.getAttributeValue(null, "uid"),
                                parser.getAttributeValue(null, "ids"),
                                parser.getAttributeValue(null, "actor"),
                                parser.getAttributeValue(null, "targets"),
                                parser.getAttributeValue(null, "value"));
                    }
                }
                else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    // The matching end tag was reached, and the parser is left on it for the code
                    // that reads the rest of the message.
                    return extension;
                }
                else if (eventType == XmlPullParser.END_DOCUMENT) {
                    // Input that ends before `</wrm>` still returns what was read so far instead
                    // of looping forever.
                    return extension;
                }
            }
        }

        /**
         * The parser must be on the child's start tag, because attributes can only be read there;
         * a missing attribute gives null.
         */
        private static Image parseImage(XmlPullParser parser) {
            return new Image(parser.getAttributeValue(null, "width"),
                    parser.getAttributeValue(null, "height"),
                    parser.getAttributeValue(null, "url"));
        }
    }
}
