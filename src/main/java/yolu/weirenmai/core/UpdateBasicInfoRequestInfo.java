/*
 * Builds the request that updates basic profile info, sending the BasicInfo model as a JSON body.
 * A fresh Jackson mapper in getPostParams writes the model to a string, which is then parsed into
 * a JSONObject; no form map is supplied.
 */
package yolu.weirenmai.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Map;

import org.json.JSONObject;

import yolu.weirenmai.model.BasicInfo;

class UpdateBasicInfoRequestInfo extends WrmRequestInfo {

    private BasicInfo basicInfo;

    UpdateBasicInfoRequestInfo(String sid, BasicInfo basicInfo) {
        super(1, sid);
        this.basicInfo = basicInfo;
    }

    @Override
    public String getPath() {
        return "/profile/basic-info/update-basic-info";
    }

    @Override
    public JSONObject getPostParams() {
        ObjectMapper mapper = new ObjectMapper();
        // This flag concerns only reading JSON and does not change the output written here.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Null fields are omitted and camelCase names turn to snake_case, so a firstName property
        // is sent as first_name.
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

        JSONObject json = null;
        try {
            String jsonString = mapper.writeValueAsString(basicInfo);
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        // The request carries no form fields; its data travel only through getPostParams.
        return null;
    }
}
