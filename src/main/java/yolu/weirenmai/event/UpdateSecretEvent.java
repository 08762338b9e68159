/*
 * Wraps a Secret with an int type, both replaceable through setters. The one-argument constructor
 * leaves type at its field default of 0, so new UpdateSecretEvent(s) holds the same values as new
 * UpdateSecretEvent(s, 0).
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.Secret;

public class UpdateSecretEvent {

    private Secret secret;

    private int type=0;


    public UpdateSecretEvent(Secret secret) {
        this.secret = secret;
    }

    public UpdateSecretEvent(Secret secret,int type){
        this.secret = secret;
        this.type=type;
    }

    public Secret getSecret() {
        return secret;
    }

    public void setSecret(Secret secret) {
        this.secret = secret;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
