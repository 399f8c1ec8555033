/*
 * Holds one match's data (id, both teams and logos, competition name, start time and live link)
 * and lets it travel inside Intent extras as a Parcelable. writeToParcel flattens every field into
 * an eight-string array in a fixed order, and the Parcel constructor reads the same indices back;
 * CREATOR calls that constructor. The team-name getters turn a literal "null" string into an empty
 * name.
 */
package com.eldenix.apps.xemthethao.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameInfo implements Parcelable {
    /**
     * Sent through the parcel as its decimal text and parsed back with Integer.parseInt, so it
     * must be non-null for a round trip.
     */
    Integer id;
    String teamHome;
    String teamHomeLogo;
    String teamAway;
    String teamAwayLogo;
    String cname; //competition name
    /**
     * LiveNotifyService reads this with Long.parseLong and multiplies by 1000, so it holds Unix
     * time in seconds as text.
     */
    String time;
    String liveLink;

    public GameInfo(Integer id) {
        this.id = id;
    }

    public GameInfo(Integer id, String teamHome, String teamHomeLogo, String teamAway, String teamAwayLogo,
                    String competition, String time, String live_link) {
        this.id = id;
        this.teamHome = teamHome;
        this.teamHomeLogo = teamHomeLogo;
        this.teamAway = teamAway;
        this.teamAwayLogo = teamAwayLogo;
        this.cname = competition;
        this.time = time;
        this.liveLink = live_link;
    }

    public Integer getId() {
        return id;
    }

    public String getTeamHome() {
        // Only the literal text "null" is mapped to an empty name; any other value passes through
        // unchanged.
        return teamHome.equals("null") ? "" : teamHome;
    }

    public String getTeamHomeLogo() {
        return teamHomeLogo;
    }

    public String getTeamAway() {
        return teamAway.equals("null") ? "" : teamAway;
    }

    public String getTeamAwayLogo() {
        return teamAwayLogo;
    }

    public String getCname() {
        return cname;
    }

    public String getTime() {
        return time;
    }

    public String getLiveLink() {
        return liveLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The array order is the parcel format: index 0 id, 1 to 4 teams and logos, 5 cname, 6
        // time, 7 liveLink; for example id 42 is written as "42".
        parcel.writeStringArray(new String[]
                {id + "",
                        teamHome,
                        teamHomeLogo,
                        teamAway,
                        teamAwayLogo,
                        cname,
                        time,
                        liveLink});
    }

    public GameInfo(Parcel in){
        // Must match the number of strings written in writeToParcel
        String[] data = new String[8];
        in.readStringArray(data);
        // The text written at index 0, such as "42", becomes the Integer 42 again.
        this.id = Integer.parseInt(data[0]);
        this.teamHome = data[1];
        this.teamHomeLogo = data[2];
        this.teamAway = data[3];
        this.teamAwayLogo = data[4];
        this.cname = data[5];
        this.time = data[6];
        this.liveLink = data[7];
    }

    /**
     * Parcelable requires this field so that readers of the extra, such as getParcelableExtra, can
     * rebuild GameInfo objects.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public GameInfo createFromParcel(Parcel parcelIn) {
            return new GameInfo(parcelIn);
        }

        @Override
        public GameInfo[] newArray(int i) {
            return new GameInfo[i];
        }
    };
}
