package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A headhunter's verification details, sent and read as JSON. Nothing in the app reads a field
 * of it yet.
 */
public class HunterVerifyInfo implements Serializable {
}
