// Stand-in for the maker's separate reference-data library (edu.belsavel.apt.prd), which no part
// of this program holds: a dither table file of a PRD release.
package edu.belsavel.apt.prd;

public interface DitherFile {

    /** The file's path inside the PRD release, e.g. "dither_tables/miri/MiriLrsDithers.txt". */
    String getPath();
}
