/*
 * Builds a show record from a JSON object by copying its id, slug, title, description, kind, logo
 * and masthead, then picking banner and background image URLs from nested objects. The no-argument
 * constructor and chaining setters let callers fill a record by hand instead. Each setter returns
 * the same instance, so calls can be chained.
 */
package com.syrador.cardboard;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LsBaobabShow implements Serializable{
	private long id;
	private String title;
	private String slug;
	private String description;
	private String kind;
	private String bannerUrl;
	private String logoUrl;
	private String mastheadUrl;
	private String backgroundUrl;
	/**
	 * Keys are read in order. Any missing or mistyped required key ends parsing in the outer
	 * catch, which leaves that field and every later one at null or 0.
	 */
	public LsBaobabShow(JSONObject jsonSyfyShow){
		try{
			long id = jsonSyfyShow.getLong("id");
			setId(id);
			String slug = jsonSyfyShow.getString("slug");
			setSlug(slug);
			String title = jsonSyfyShow.getString("title");
			setTitle(title);
			String desc = jsonSyfyShow.getString("description");
			setDescription(desc);
			String type = jsonSyfyShow.getString("kind");
			setKind(type);

			String logo = jsonSyfyShow.getString("logo");
			setLogoUrl(logo);
			String masthead = jsonSyfyShow.getString("masthead");
			setMastheadUrl(masthead);

			String banner = "";
			String background = "";

			// The medium banner is preferred. If it or the phone background is missing, the
			// fallback reads the small banner and reads the phone background again.
			try {
				banner = jsonSyfyShow.getJSONObject("banners").getString("medium");
				background = jsonSyfyShow.getJSONObject("backgrounds").getString("phone");


			}catch (JSONException e){

				// A failure here is not caught locally, so it reaches the outer catch and neither
				// the banner nor the background is set.
				banner = jsonSyfyShow.getJSONObject("banners").getString("small");
				background = jsonSyfyShow.getJSONObject("backgrounds").getString("phone");
			}
			setBannerUrl(banner);
			setBackgroundUrl(background);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	public LsBaobabShow(){

	}

	public LsBaobabShow setId(long id){
		this.id = id;
		return this;
	}
	public long getId(){
		return id;
	}

	public LsBaobabShow setSlug(String slug){
		this.slug = slug;
		return this;
	}
	public String getSlug(){
		return slug;
	}

	public LsBaobabShow setTitle(String title){
		this.title = title;
		return this;
	}
	public String getTitle(){
		return  title;
	}

	public LsBaobabShow setDescription(String description){
		this.description = description;
		return this;
	}
	public String getDescription(){
		return  description;
	}

	public LsBaobabShow setKind(String type){
		this.kind = type;
		return this;
	}
	public String getKind(){
		return kind;
	}


	public LsBaobabShow setLogoUrl(String logo){
		this.logoUrl = logo;
		return this;
	}
	public String getLogoUrl(){
		return  logoUrl;
	}

	public LsBaobabShow setMastheadUrl(String masthead){
		this.mastheadUrl = masthead;
		return this;
	}
	public String getMastheadUrl(){
		return  mastheadUrl;
	}

	public LsBaobabShow setBannerUrl(String banner){
		this.bannerUrl = banner;
		return this;
	}
	public String getBannerUrl(){
		return  bannerUrl;
	}

	public LsBaobabShow setBackgroundUrl(String background){
		this.backgroundUrl = background;
		return this;
	}
	public String getBackgroundUrl(){
		return  backgroundUrl;
	}
}
