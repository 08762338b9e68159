/*
 * Wraps one Completeness object, fixed at construction, so the new completeness can be handed to
 * receivers.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.Completeness;

public class UpdateCompletenessEvent {

    private Completeness completeness;

    public UpdateCompletenessEvent(Completeness completeness){
        this.completeness=completeness;
    }

    public Completeness getCompleteness() {
        return completeness;
    }
}
