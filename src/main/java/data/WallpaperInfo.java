/*
 * One catalogue entry from wallpapers.json; wallpapers holds names without extensions, except in
 * entry 0, which holds saved sources.
 */
package data;

import java.util.List;

public class WallpaperInfo {

    public String title;
    public String quote;
    public String imageName;
    public List<String> wallpapers;
}
