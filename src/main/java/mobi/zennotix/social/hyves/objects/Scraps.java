/*
 * Parses one page of scraps: paging numbers come from the info object, and each entry of the scrap
 * array becomes a Scrap appended to this list. Because the class is an ArrayList itself, the
 * scraps are read by iterating it directly, while the paging getters describe where the page sits
 * in the full result set.
 */
package mobi.zennotix.social.hyves.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;

public class Scraps extends ArrayList<Scrap> implements ITPJsonObject {

	private int currentPage = 0;
	private int totalPages = 0;
	private int totalResults = 0;
	private int resultsPerPage = 0;

	@Override
	public void constructFromJSON(JsonElement inJsonElement) {
		if (inJsonElement != null) {
			JsonObject jsonObject = inJsonElement.getAsJsonObject();

			// Paging fields are reset before parsing, so a response without info reports zeros
			// instead of numbers left from an earlier call.
			currentPage = 0;
			totalPages = 0;
			totalResults = 0;
			resultsPerPage = 0;
			if (jsonObject.has("info")) {
				JsonObject jsonObjectInfo = jsonObject.getAsJsonObject("info");
				this.currentPage = JsonUtils.getInt(jsonObjectInfo, "currentpage");
				this.totalPages = JsonUtils.getInt(jsonObjectInfo, "totalpages");
				this.totalResults = JsonUtils.getInt(jsonObjectInfo, "totalresults");
				this.resultsPerPage = JsonUtils.getInt(jsonObjectInfo, "resultsperpage");
			}

			// Entries are appended without clearing the list, so calling constructFromJSON twice
			// on one instance keeps the scraps from both responses.
			if (jsonObject.has("scrap")) {
				JsonArray jsonArrayScraps = jsonObject.get("scrap").getAsJsonArray();

				for (int i = 0; i < jsonArrayScraps.size(); i++) {
					// Each array element must be a JSON object; otherwise getAsJsonObject throws
					// IllegalStateException and parsing stops with the earlier scraps already
					// added.
					JsonObject jsonObjectScrap = jsonArrayScraps.get(i).getAsJsonObject();
					Scrap scrap = new Scrap();
					scrap.constructFromJSON(jsonObjectScrap);
					this.add(scrap);
				}
			}
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public int getResultsPerPage() {
		return resultsPerPage;
	}

	@Override
	public String toString() {
		return "Scraps [currentPage=" + currentPage + ", totalPages=" + totalPages + ", totalResults=" + totalResults + ", resultsPerPage=" + resultsPerPage + "]";
	}

}
