/*
 * Carries no data; its type alone is the signal to receivers.
 */
package yolu.weirenmai.event;

public class FinishAllActivityEvent {

    public FinishAllActivityEvent(){}
}
