/*
 * A Jackson deserializer that turns the current numeric token into a Boolean: 1 becomes true and
 * any other integer becomes false, for example 0 or 2 both give false.
 */
package yolu.weirenmai.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class BooleanJsonDeserializer extends JsonDeserializer<Object>
{

    @Override
    public Object deserialize(JsonParser jp, DeserializationContext ctxt)
        throws IOException, JsonProcessingException
    {
        return deserializeBoolean(jp, ctxt);
    }

    /**
     * Reads the token with getIntValue, so a token that is not a number makes the parser throw
     * instead of returning false.
     */
    public Boolean deserializeBoolean(JsonParser jp, DeserializationContext ctxt)
        throws IOException,
        JsonProcessingException
    {
        return jp.getIntValue() == 1 ? true : false;
    }

}
