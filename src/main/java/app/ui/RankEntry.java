/*
 * Holds one ranking row as parsed from a server answer line: rank, player name, level label and
 * score.
 */
package app.ui;

/**
 * One row of the ranking list.
 */
public final class RankEntry {

    public final int rank;
    public final String name;
    public final String label;
    public final int score;

    public RankEntry(final int aRank, final String aName, final String aLabel, final int aScore) {
        rank = aRank;
        name = aName;
        label = aLabel;
        score = aScore;
    }
}
