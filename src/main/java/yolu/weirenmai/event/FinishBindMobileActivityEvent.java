/*
 * Holds no fields; receiving an instance is itself the whole message.
 */
package yolu.weirenmai.event;

public class FinishBindMobileActivityEvent {

    public FinishBindMobileActivityEvent(){}
}
