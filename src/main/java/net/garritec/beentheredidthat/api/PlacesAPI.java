/*
 * Declares the HTTP endpoints that Retrofit turns into calls, and each method returns a Call that
 * callers run with enqueue. Paths are relative to the base URL given to
 * GeneralHelper.buildServiceAPI, and the Gson converter parses the replies. Every method except
 * createUser sends an Authorization header, which callers build with GeneralHelper.getAuth from
 * the same user id they pass as user_id. Parameters marked encoded are sent as given, without URL
 * escaping.
 */
package net.garritec.beentheredidthat.api;

import java.util.Date;
import java.util.List;

import net.garritec.beentheredidthat.model.Place;
import net.garritec.beentheredidthat.model.Set;
import net.garritec.beentheredidthat.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PlacesAPI {

    /**
     * All six values go into the query string, and the boolean is sent as true or false.
     */
    @GET("en/places/get_next_places.json")
    Call<List<Place>> getRandomPlaces(
            @Header("Authorization") String auth,
            @Query(value = "user_id", encoded = true) String userId,
            @Query(value = "set_id", encoded = true) String setId,
            @Query(value = "amount", encoded = true) int amount,
            @Query(value = "offset", encoded = true) int offset,
            @Query(value = "order", encoded = true) String order,
            @Query(value = "only_unvisited", encoded = true) boolean onlyUnvisited
    );

    @GET("en/sets/get_sets.json")
    Call<List<Set>> getSets(
            @Header("Authorization") String auth
    );

    @GET("en/users/get_stats/{user_id}.json")
    Call<List<Set>> getStatsForUser(
            @Header("Authorization") String auth,
            @Path(value = "user_id", encoded = true) String userId
    );

    @GET("en/users/get_visited_places/{user_id}.json")
    Call<List<Place>> getVisitedPlaces(
            @Header("Authorization") String auth,
            @Path(value = "user_id", encoded = true) String userId
    );

    @FormUrlEncoded
    @POST("en/feedback/post.json")
    Call<String> postFeedback(
            @Header("Authorization") String auth,
            @Query("user_id") String userId,
            @Field("date") String date,
            @Field("feedback") String feedback,
            @Field("android_id") String androidId
    );

    /**
     * Sends no Authorization header. GeneralHelper.registerUser stores the user id this returns,
     * and getAuth later builds headers from that id.
     */
    @FormUrlEncoded
    @POST("en/users/create.json")
    Call<User> createUser(
            @Field("first_open_date") Date date
    );

    @FormUrlEncoded
    @POST("en/users/assign.json")
    Call<User> assignUser(
            @Header("Authorization") String auth,
            @Query(value = "user_id") String userId,
            @Field("email") String email,
            @Field("google_id") String google_id,
            @Field("given_name") String given_name,
            @Field("family_name") String family_name,
            @Field("display_name") String display_name
    );

    /**
     * The place id goes in the path and the tag number in the query. The request has no body, and
     * the reply is read as a Boolean.
     */
    @POST("en/places/tag_place/{place_id}")
    Call<Boolean> tagPlace(
            @Header("Authorization") String auth,
            @Path(value = "place_id", encoded = true) String placeId,
            @Query(value = "user_id", encoded = true) String userId,
            @Query("tag") int tagId
    );

}
