/*
 * Keeps a region's sections in insertion order, along with an index from trimmed section name to
 * every section bearing that name.
 */
package com.bravevan.news.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Region {

    public String name;

    public List<Section> mSections = new ArrayList<Section>();

    public HashMap<String, ArrayList<Section>> sectionsByName = new HashMap<String, ArrayList<Section>>();


    public void addSection(Section section) {
        mSections.add(section);
        // Sections sharing a trimmed name share one list. getSection looks up the identifier
        // exactly as given, so "News " finds nothing once stored as "News", and an unknown name
        // returns null.
        ArrayList<Section> sections = sectionsByName.get(section.sectionName.trim());
        if (sections == null) {
            sections = new ArrayList<Section>();
            sectionsByName.put(section.sectionName.trim(), sections);
        }

        sections.add(section);
    }

    public ArrayList<Section> getSection(String identifier) {
        return sectionsByName.get(identifier);
    }
}
