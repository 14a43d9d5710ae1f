package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.List;

import org.json.simple.JSONObject;

/** A dashboard of a workspace with its tiles (read from the JSON or set from their own request). */
public class Dashboard extends JsonItem {
	private List<DashboardTile> tiles;

	public Dashboard(JSONObject json) {
		super(json);
		// The tiles are read from the JSON. setTiles replaces them when they come from their own
		// request.
		tiles = list("tiles", DashboardTile::new);
	}

	public String getId() { return str("id"); }
	public String getDisplayName() { return str("displayName"); }
	public List<DashboardTile> getTiles() { return tiles; }
	public void setTiles(List<DashboardTile> tiles) { this.tiles = tiles; }
}
