/*
 * Holds a user or channel profile, which can be built from an id alone, from an SDK LSUser, or
 * from a JSON object. The public complete flag separates placeholder users from fully loaded
 * profiles. A placeholder carries only an id plus any fields callers fill in. Only the SDK copy,
 * or a JSON parse that reaches its end, sets the flag to true. All other fields are plain state
 * with getters and setters.
 */
package com.syrador.cardboard;

import com.zenleria.android.sdk.LSUser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LsUser implements Serializable
{

	private static final long	serialVersionUID	= -2112895655840511648L;

	private long id;
	private String slug;
	private String username;
	private String avatarUrl;
	private boolean featured;
	private boolean verified;
	private int videoCount;
	private int photoCount;
	private int followingCount;
	private boolean following;
	private String firstName;
	private String lastName;
	private String bio;
	/**
	 * Filled only by the SDK copy constructor or setApiKey. The JSON constructor leaves it null.
	 */
	private String apiKey;
	private String email;
	private String gender;
	
	public LsUser() {}
	
	/**
	 * Stays false unless a full SDK copy or a full JSON parse finished. Users cached by LsMedia
	 * are created through the id-only path, so they start with it false.
	 */
	public boolean complete = false;
	public LsUser(long id) {
		this.id = id;
		this.complete = false;
	}
	
	/**
	 * Copies SDK fields one by one. Email and gender are not copied, so they stay null.
	 */
	public LsUser(LSUser user) {
		// The id passes through intValue, so it is narrowed to int before being widened back to
		// long.
		setId(user.id.intValue());
		setSlug(user.slug);
		setUsername(user.username);
		setAvatarUrl(user.avatarUrl);
		setFeatured(user.featured);
		setVerified(user.verified);
		setPhotoCount(user.photosCount);
		setVideoCount(user.videosCount);
		setFollowing(user.following);
		setFirstName(user.firstname);
		setLastName(user.lastname);
		setFollowingCount(user.followingCount);
		setBio(user.bio);
		setApiKey(user.apiKey);
		complete = true;
	}

	/**
	 * Keys are read in order. A missing required key jumps to the catch, leaving that field and
	 * all later ones unset and complete false. The following, email and gender keys are optional
	 * and are skipped when absent.
	 */
	public LsUser(JSONObject jsonChannel)
	{
		try
		{
			// Read as int, so a channel id is limited to the int range.
			int id = jsonChannel.getInt("id");
			setId(id);
			
			String slug = jsonChannel.getString("slug");
			setSlug(slug);
			
			String username = jsonChannel.getString("username");
			setUsername(username);
			
			String avatarUrl = jsonChannel.getString("avatar_url");
			setAvatarUrl(avatarUrl);
			
			boolean featured = jsonChannel.getBoolean("featured");
			setFeatured(featured);

			boolean verified = jsonChannel.getBoolean("verified");
			setVerified(verified);

			int photoCount = jsonChannel.getInt("photos_count");
			setPhotoCount(photoCount);

			int videoCount = jsonChannel.getInt("videos_count");
			setVideoCount(videoCount);

			if(jsonChannel.has("following")){
				boolean following = jsonChannel.getBoolean("following");
				setFollowing(following);
			}

			String firstName = jsonChannel.getString("first_name");
			setFirstName(firstName);

			String lastName = jsonChannel.getString("last_name");
			setLastName(lastName);

			String bio = jsonChannel.getString("bio");
			setBio(bio);

			int followingCount = jsonChannel.getInt("following_count");
			setFollowingCount(followingCount);

			if (jsonChannel.has("email")){
				String email = jsonChannel.getString("email");
				setEmail(email);
			}

			if (jsonChannel.has("gender")){
				String gender = jsonChannel.getString("gender");
				setGender(gender);
			}

			// Set last, so it is true only when every required key above was read.
			this.complete = true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setId(long id) { this.id = id; }
	public long getId() { return this.id; }
	
	public void setSlug(String slug) { this.slug = slug; }
	public String getSlug() { return this.slug; }
	
	public void setUsername(String username) { this.username = username; }
	public String getUsername() { return this.username; }
	
	public void setBio(String bio) { this.bio = bio; }
	public String getBio() { return this.bio; }
	
	public void setFeatured(boolean featured) { this.featured = featured; }
	public boolean isFeatured() { return this.featured; }
	
	public void setVerified(boolean verified) { this.verified = verified; }
	public boolean isVerified() { return this.verified; }
	
	public void setAvatarUrl(String url) { this.avatarUrl = url; }
	public String getAvatarUrl() { return this.avatarUrl; }
	
	public void setFollowing(boolean following) { this.following = following; }
	public boolean isFollowing() { return this.following; }
	
	public void setVideoCount(int count) { this.videoCount = count; }
	public int getVideoCount() { return this.videoCount; }
	
	public void setPhotoCount(int count) { this.photoCount = count; }
	public int getPhotoCount() { return this.photoCount; }
	
	public void setFollowingCount(int count) { this.followingCount = count; }
	public int getFollowingCount() { return this.followingCount; }
	
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getFirstName() { return this.firstName; }

	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getLastName() { return this.lastName; }
	
	public void setApiKey(String apiKey) { this.apiKey = apiKey; }
	public String getApiKey() { return this.apiKey; }

	public void setEmail(String email){this.email = email;}
	public String getEmail(){ return this.email; }

	public void setGender(String gender){this.gender = gender;}
	public String getGender(){ return this.gender; }


}
