/*
 * Builds the request that updates contact details, sending a ProfileContact model as a JSON body.
 * getPostParams writes the model with a fresh Jackson mapper and parses the string into a
 * JSONObject; getPostParamsMap supplies nothing.
 */
package yolu.weirenmai.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Map;

import org.json.JSONObject;

import yolu.weirenmai.model.ProfileContact;

/**
 * 编辑联系方式
 * 
 */
class UpdateProfileContact extends WrmRequestInfo {

    private ProfileContact contact;

    UpdateProfileContact(String sid, ProfileContact contact) {
        super(1, sid);
        this.contact = contact;
    }

    @Override
    public String getPath() {
        return "/profile/contact/update-contact";
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        // No form fields are sent; the contact model goes only through getPostParams.
        return null;
    }

    @Override
    public JSONObject getPostParams() {
        ObjectMapper mapper = new ObjectMapper();
        // This flag concerns only reading JSON and does not change the output written here.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Null fields are omitted and camelCase names turn to snake_case, so a phoneNumber
        // property would be sent as phone_number.
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

        JSONObject json = null;
        try {
            String jsonString = mapper.writeValueAsString(contact);
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            // Failures are printed and swallowed, leaving json null as the returned body.
            e.printStackTrace();
        }
        return json;
    }

}
