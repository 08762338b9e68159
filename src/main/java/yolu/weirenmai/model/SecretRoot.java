package yolu.weirenmai.model;

import java.io.Serializable;

/**
 * A page of the secret stream as JSON. Nothing in the app reads a field of it yet.
 */
public class SecretRoot implements Serializable {
}
