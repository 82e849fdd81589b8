/*
 * Maps one media item from a JSON response onto a serializable record used for both videos and
 * photos. The JSON constructor copies the common fields and registers the item's owner in the
 * shared user cache of LsAPI, keyed by user id. It then branches on the type field: a photo uses
 * one image URL for card, background and playback, while a video takes poster images and a stream
 * URL chosen by the live flag. Starred state is read only while the application reports a
 * logged-in user. A static counter is kept separately and changes only through incCount.
 */
package com.syrador.cardboard;

import android.util.Log;

import com.syrador.cardboard.lsutil.LsAPI;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LsMedia implements Serializable
{

	private static final long	serialVersionUID	= -7307299708683526296L;
	/**
	 * Shared by all instances and not part of serialized state. Nothing in this class increments
	 * it except incCount.
	 */
	private static long count = 0;

	private long 		id;
	private String 		title;
	private String 		description;
	
	private long 		studio;
	private String 		videoUrl;
	private String 		bgImageUrl;
	private String 		cardImageUrl;
	private String 		category;
	private String  	list;
	private int    		starcount; 	
	private int			duration; 
	private boolean 	isStarred;	
	private String 	    slug;
	private boolean refresh;
	private int listId;

	private int 	    viewcount;
	private boolean sbs3d;
	private boolean ou3d;
	private boolean live;

	private boolean isPhoto;

	/**
	 * Holds the whole source JSON text. It is stored before any other field is parsed, so it
	 * survives a later parse failure.
	 */
	private String json;

	private String previewUrl;


	public LsMedia() {
	}
	public void setPhoto(boolean isPhoto) {
		this.isPhoto = isPhoto;
	}

	public boolean isPhoto() {
		return isPhoto;
	}

	public static long getCount() {
		return count;
	}
	public static void incCount() {
		count++;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getList() {
		return list;
	}
	public void setList(String type) {
		this.list = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getStudio() {
		return studio;
	}
	public void setStudio(long studio) {
		this.studio = studio;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getBackgroundImageUrl() {
		return bgImageUrl;
	}
	public void setBackgroundImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
	}
	public String getCardImageUrl() {
		return cardImageUrl;
	}
	public void setCardImageUrl(String cardImageUrl) {
		this.cardImageUrl = cardImageUrl;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public LsMedia(JSONObject jsonMovie)
	{
		// Any JSONException from a required key ends parsing in the catch below, which keeps the
		// fields set so far and leaves the rest at their defaults.
		try
		{
			// Read as int and widened to long, so ids pass through the int range.
			long id = jsonMovie.getInt("id");
			

			setJson(jsonMovie.toString());
			setId(id);
			
			String title = jsonMovie.getString("title");
			setTitle(title);
					
			String desc = jsonMovie.getString("description");
			setDescription(desc);
			

				int starcount = jsonMovie.has("stars") ? jsonMovie.getInt("stars"):0;
				setStarcount(starcount);
			

				String slug = jsonMovie.getString("slug");
				setSlug(slug);



			int viewcount = jsonMovie.has("views") ? jsonMovie.getInt("views"):0;
			setViewcount(viewcount);


				if(ZenleriaApplication.getInstance().getLoggedInUser() != null && jsonMovie.has("starred")){
					boolean isStarred = jsonMovie.getBoolean("starred");
					setIsStarred(isStarred);
				}

			// Both the starred and stared keys are checked. When both are present, the stared
			// value is applied last and wins.
			if(ZenleriaApplication.getInstance().getLoggedInUser() != null && jsonMovie.has("stared")){
				boolean isStarred = jsonMovie.getBoolean("stared");
				setIsStarred(isStarred);
			}

			JSONObject jsonStudio = jsonMovie.getJSONObject("user");

				// The user object is parsed into an LsUser only the first time its id is seen.
				// After that the cached entry is kept unchanged, and only the id is stored on the
				// media as the studio.
				if (!LsAPI.getInstance().USER_DB.containsKey(jsonStudio.getLong("id"))) {
					LsUser studio = new LsUser(jsonStudio.getLong("id"));
					studio.setSlug(jsonStudio.getString("slug"));
					studio.setUsername(jsonStudio.getString("username"));
					studio.setFeatured(jsonStudio.getBoolean("featured"));
					studio.setVerified(jsonStudio.getBoolean("verified"));
					studio.setAvatarUrl(jsonStudio.getString("avatar_url"));

					LsAPI.getInstance().USER_DB.put(jsonStudio.getLong("id"), studio);
					setStudio(jsonStudio.getLong("id"));
				} else {
					setStudio(jsonStudio.getLong("id"));
				}


			// A missing or empty categories array leaves category null. Only the first category's
			// name is kept.
			try {
				JSONArray category = jsonMovie.getJSONArray("categories");
				String catName = category.getJSONObject(0).getString("name");

				setCategory(catName);
			} catch (JSONException e) {
			}

				boolean sbs = jsonMovie.has("sbs_3d") ? jsonMovie.getBoolean("sbs_3d") : false;
				setSbs3d(sbs);

				boolean ou = jsonMovie.has("ou_3d") ? jsonMovie.getBoolean("ou_3d") : false;
				setOu3d(ou);
				boolean lv = jsonMovie.has("live") ? jsonMovie.getBoolean("live") : false;

				setLive(lv);

			String type = jsonMovie.getString("type");

			// Duration is required for videos but stays 0 for live items.
			if(type.equals("video")){
				int dura = jsonMovie.getInt("duration");

					if(!lv) setDuration(dura);

			}

			if(type.equals("photo")) {

				String photoUrl;

				// Prefers the large version and falls back to medium. If neither exists, the outer
				// catch ends parsing with no image URLs set.
				try {
					photoUrl = jsonMovie.getJSONObject("versions").getString("large");
				} catch (JSONException e) {
					photoUrl = jsonMovie.getJSONObject("versions").getString("medium");
				}
				setCardImageUrl(photoUrl);
				setBackgroundImageUrl(photoUrl);
				setVideoUrl(photoUrl);

				setPhoto(true);
				setRefresh(false);
				return;
			}

			// Types other than video and photo stop here, keeping only the common fields and the
			// 3D and live flags.
			if(!type.equals("video")) {
				return;
			}

			String preview = "";
			String bgImage = "";
			String cardImage = "";
				// All three images use the medium poster. If posters or that key is missing, each
				// stays an empty string rather than null.
				try {
					bgImage = jsonMovie.getJSONObject("posters").getString("medium");
					cardImage = jsonMovie.getJSONObject("posters").getString("medium");
					preview = jsonMovie.getJSONObject("posters").getString("medium");

				}catch (JSONException e){

				}
				setCardImageUrl(cardImage);
				setBackgroundImageUrl(bgImage);
				set360Preview(preview);

			String videoUrl;
			// Live items use the mobile_hls version and all others use mobile. If mobile is
			// missing, the retry reads the same key again, so the exception reaches the outer
			// catch and videoUrl stays unset.
			if (lv) {
				videoUrl = jsonMovie.getJSONObject("versions").getString("mobile_hls");
			} else {
				try {
					videoUrl = jsonMovie.getJSONObject("versions").getString("mobile");

				} catch (JSONException e) {
					videoUrl = jsonMovie.getJSONObject("versions").getString("mobile");
				}
			}
				setVideoUrl(videoUrl);
				setPhoto(false);

			}
		
		catch (JSONException e)
		{
			e.printStackTrace();
			
		}

	}


	public void setStarcount(int starcount) {
		this.starcount = starcount;
	}

	public int getStarcount() {
		return starcount;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setIsStarred(boolean isStarred) {
		this.isStarred = isStarred;
	}

	public boolean isStarred() {
		return isStarred;
	}

	public void setSlug(String slug){
		this.slug = slug;
	}

	public String getSlug(){
		return slug;
	}

	public void setViewcount(int count){this.viewcount = count;}

	public int getViewcount(){return viewcount;}

	public void setRefresh(boolean refresh){this.refresh = refresh;}

	public boolean getRefresh(){return refresh;}

	
	/**
	 * Returns null when there is no URL or it cannot be parsed.
	 */
	public URI getBackgroundImageURI()
	{
		URI uri;
		if (bgImageUrl == null) return null;
		try
		{
			// Logs the raw URL on every call, and toString makes such a call each time it runs.
			Log.d("BACK MOVIE: ", bgImageUrl);
            uri = new URI(getBackgroundImageUrl());
		}
		catch (URISyntaxException e)
		{
            Log.d("URI exception: ", bgImageUrl);
			uri = null;
		}
		return uri;
	}
	public void setSbs3d(boolean sbs3d){
		this.sbs3d = sbs3d;
	}

	public boolean isSbs3d(){
		return sbs3d;
	}

	public void setOu3d(boolean ou3d){
		this.ou3d = ou3d;
	}

	public boolean isOu3d(){
		return ou3d;
	}

	public void setLive(boolean live){
		this.live = live;
	}

	public boolean isLive(){
		return live;
	}

	public void set360Preview(String preview){
		this.previewUrl = preview;
	}

	public String get360Preview(){
		return previewUrl;
	}

	public URI getCardImageURI()
	{
		URI uri;
		try
		{
			// Returns null when the card URL is not valid URI syntax.
			uri = new URI(getCardImageUrl());
		}
		catch (URISyntaxException e)
		{
			uri = null;
		}
		return uri;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}
	
	@Override
	public String toString() {
		// Builds its background URI text through getBackgroundImageURI, so printing a media item
		// that has a background URL also writes a debug log line.
		return "LsMedia{" +
				"id=" + id +
				", title='" + title + '\'' +
				", videoUrl='" + videoUrl + '\'' +
				", backgroundImageUrl='" + bgImageUrl + '\'' +
				", backgroundImageURI='" + String.valueOf(getBackgroundImageURI()) + '\'' +
				", cardImageUrl='" + cardImageUrl + '\'' +
				'}';
	}
}
