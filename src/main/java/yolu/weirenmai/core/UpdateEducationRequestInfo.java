/*
 * Builds the request that updates an education entry, sending a ProfileEducation model as a JSON
 * body. getPostParams serializes the model with a fresh Jackson mapper and reparses the string as
 * a JSONObject; no form map is supplied.
 */
package yolu.weirenmai.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Map;

import org.json.JSONObject;

import yolu.weirenmai.model.ProfileEducation;

class UpdateEducationRequestInfo extends WrmRequestInfo {

    private ProfileEducation education;

    UpdateEducationRequestInfo(String sid, ProfileEducation education) {
        super(1, sid);
        this.education = education;
    }

    @Override
    public String getPath() {
        return "/profile/education/update-education";
    }

    @Override
    public JSONObject getPostParams() {
        ObjectMapper mapper = new ObjectMapper();
        // This flag concerns only reading JSON and does not change the output written here.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Null fields are dropped and camelCase names become snake_case, so a startYear property
        // would be written as start_year.
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        JSONObject json = null;
        try {
            String jsonString = mapper.writeValueAsString(education);
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed conversion returns null rather than
            // throwing.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        // No form fields are sent; the model goes only through getPostParams.
        return null;
    }
}
