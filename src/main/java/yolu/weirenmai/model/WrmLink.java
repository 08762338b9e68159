/*
 * Value object for one link found in text: its kind, its text content and an int position. A
 * nested enum maps each kind to a numeric code and back; the no-arg constructor leaves type and
 * content null and position 0.
 */
package yolu.weirenmai.model;

public class WrmLink {
    //1:Url, 2:Email, 3:HotTopic

    public WrmLink() {
    }

    public WrmLink(WrmLinkType type, String content, int position) {
        this.type = type;
        this.content = content;
        this.position = position;
    }

    private WrmLinkType type;

    public WrmLinkType getType() {
        return type;
    }

    public void setType(WrmLinkType type) {
        this.type = type;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public enum WrmLinkType{
        Url(1),
        Email(2),
        HotTopic(3),;
        private int code;

        private WrmLinkType(int code){this.code=code;}

        public int getCode(){
            return code;
        }

        /**
         * Unknown codes fall back to Url, so fromCode(7) returns Url and getCode() on that gives
         * 1, not 7; only codes 1 to 3 round-trip exactly.
         */
        public static WrmLinkType fromCode(int code) {
            WrmLinkType type;
            switch (code){
                case 1:type = Url;break;
                case 2:type = Email;break;
                case 3:type = HotTopic;break;
                default: type = Url;
            }
            return type;
        }
    }
}
