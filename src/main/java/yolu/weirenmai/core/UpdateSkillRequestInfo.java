/*
 * Builds the request that replaces the profile skills, sending them as a JSON body. getPostParams
 * wraps the list in a one-key map, serializes it with Jackson and reparses the string into a
 * JSONObject; no form map is supplied.
 */
package yolu.weirenmai.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class UpdateSkillRequestInfo extends WrmRequestInfo {

    private List<String> skills;

    UpdateSkillRequestInfo(String sid, List<String> skills) {
        super(1, sid);
        this.skills = skills;
    }

    @Override
    public String getPath() {
        return "/profile/skill/update-skill";
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        // No form fields are sent; the skills go only through getPostParams.
        return null;
    }

    @Override
    public JSONObject getPostParams() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

        JSONObject json = null;
        try {
            // The list is wrapped under one key, so ["java","sql"] becomes
            // {"skills":["java","sql"]}; the map key is written as is, and the naming strategy
            // does not change it.
            Map<String, Object> map = new HashMap<>();
            map.put("skills", skills);
            String jsonString = mapper.writeValueAsString(map);
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed conversion returns null.
            e.printStackTrace();
        }
        return json;
    }
}
