/*
 * Carries one code string, set only through the constructor and read back.
 */
package yolu.weirenmai.event;

public class GetWeiXinCodeEvent {

    private String code;

    public String getCode() {
        return code;
    }

    public GetWeiXinCodeEvent(String code){
        this.code=code;
    }
}
