/*
 * Groups three lists of helper records (help units, people and team mates) into one serializable
 * object. Each list is null until its setter stores the caller's list, and each getter returns
 * that same list.
 */
package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DoubleHelp implements Serializable {

    private ArrayList<HelpUnit> helpUnits;
    private ArrayList<HelpPeople> peoples;
    private ArrayList<TeamMate> teamMates;

    public ArrayList<HelpUnit> getHelpUnits() {
        return helpUnits;
    }

    public void setHelpUnits(ArrayList<HelpUnit> helpUnits) {
        this.helpUnits = helpUnits;
    }

    public ArrayList<HelpPeople> getPeoples() {
        return peoples;
    }

    public void setPeoples(ArrayList<HelpPeople> peoples) {
        this.peoples = peoples;
    }

    public ArrayList<TeamMate> getTeamMates() {
        return teamMates;
    }

    public void setTeamMates(ArrayList<TeamMate> teamMates) {
        this.teamMates = teamMates;
    }
}
