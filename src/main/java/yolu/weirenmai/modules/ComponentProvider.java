/*
 * Dagger 1 module that builds the shared infrastructure singletons: a settings object, two
 * separately started Volley request queues, a started TaskQueue, an EventBus, the WrmApi client
 * wired to both queues, a FileManager, and a JsonManager around a configured Jackson mapper. Every
 * method except getEventBus takes the ApplicationContext-qualified Context. All are @Singleton, so
 * each object is built once per graph and shared by its consumers.
 */
package yolu.weirenmai.modules;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import yolu.tools.task.TaskQueue;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import yolu.weirenmai.core.SharedPreferencesSetting;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.manager.FileManager;
import yolu.weirenmai.manager.JsonManager;
import yolu.weirenmai.qualifiers.ApplicationContext;
import yolu.weirenmai.qualifiers.PicRequestQueue;

/**
 * 为项目提供通用的单例.包括Json解析,网络访问等公共部分,作为公共模块.
 */
@Module(
        includes = {ContextProvider.class},
        library = true
)
public class ComponentProvider {

    @Singleton
    @Provides
    SharedPreferencesSetting provideAccountSetting(@ApplicationContext final Context context) {
        return new SharedPreferencesSetting(context, "account");
    }

    @Singleton
    @Provides
    RequestQueue provideRequestQueue(@ApplicationContext final Context context) {
        RequestQueue rq = Volley.newRequestQueue(context);
        rq.start();
        return rq;
    }

    @Singleton
    @Provides
    @PicRequestQueue
    RequestQueue providePicRequestQueue(@ApplicationContext final Context context) {
        // A second, separate queue distinguished only by @PicRequestQueue; it is created and
        // started the same way as the general queue.
        RequestQueue rq = Volley.newRequestQueue(context);
        rq.start();
        return rq;
    }

    @Singleton
    @Provides
    TaskQueue provideTaskQueue(@ApplicationContext final Context context) {
        TaskQueue tq = new TaskQueue(context, 1);
        tq.start();
        return tq;
    }

    @Singleton
    @Provides
    EventBus getEventBus(){
        // A fresh EventBus instance rather than EventBus.getDefault(), so only objects given this
        // binding share events with each other.
        return new EventBus();
    }

    @Singleton
    @Provides
    WrmApi getApi(@ApplicationContext final Context context, final RequestQueue requestQueue,
                  @PicRequestQueue final RequestQueue picQueue
                  ){
        return new WrmApi(context, requestQueue,picQueue);
    }
    @Singleton
    @Provides
    FileManager getFileManager(@ApplicationContext final Context context){
        return new FileManager(context);
    }
    @Singleton
    @Provides
    JsonManager getJsonManager(@ApplicationContext final Context context){
        //configure jackson.
        ObjectMapper mapper = new ObjectMapper();
        // Mapper rules: unknown JSON properties are ignored rather than failing, comments in input
        // are allowed, and null fields are left out when writing. Java names also map to snake
        // case, so a property expiresIn reads and writes as expires_in.
        mapper
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(JsonParser.Feature.ALLOW_COMMENTS, true)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

        return new JsonManager(mapper, context);
    }

}
