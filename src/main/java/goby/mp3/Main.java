/*
 * Sets the album title of every MP3 file under a folder, in a console loop. It first asks for a
 * folder until one that exists is given, then asks for the new album name. It then walks the
 * folder with TraversingUtil, filtering file names and running an action on each match. For each
 * file the ID3v2 tag is rewritten if present; otherwise the ID3v1 tag and any Lyrics3 tag are.
 * Entering X at either prompt, or reaching end of input, exits the program.
 */
package goby.mp3;

import goby.filetraversing.IFileAction;
import goby.filetraversing.IFileFilter;
import goby.filetraversing.TraversingFile;
import goby.filetraversing.TraversingUtil;
import goby.util.Assert;
import goby.util.Log;
import goby.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.farng.mp3.MP3File;
import org.farng.mp3.TagException;
import org.farng.mp3.id3.AbstractID3;

public class Main {

    public static void main(String[] args) {
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(System.in));
        try {
            Log.log____("/*-----------------------------------------------------------*/");
            Log.log____("               Welcome to MP3 tool.");
            Log.log____("               Written by Alex Morgan <alex.morgan@mail.example>");
            Log.log____("/*-----------------------------------------------------------*/");
            Log.logln____();

            while (true) {
                String albumDir;
                try {
                    do {
                        Log.command____("Album Folder: ");
                        albumDir = inputReader.readLine();
                        // Input is trimmed; X in any case or the end of input exits, and blank
                        // input asks again.
                        albumDir = albumDir == null ? "X" : albumDir.trim();

                        if (albumDir.toUpperCase().equals("X")) {
                            System.exit(0);
                        }
                    } while (!StringUtil.isNotBlank(albumDir));

                    File file = new File(albumDir);
                    // The catch below logs an IllegalArgumentException message and goes back to
                    // the folder prompt.
                    Assert.isTrue____(file.exists() && file.isDirectory(), "Invalid folder.");
                } catch (IllegalArgumentException e) {
                    Log.log____(e.getMessage(), true);
                    continue;
                }

                // The break after traversal ends this loop, so only the catch below repeats it, by
                // asking for the name again.
                while (true) {
                    String newAlbum;
                    try {
                        do {
                            Log.command____("New Album Name: ");
                            newAlbum = inputReader.readLine();
                            newAlbum = newAlbum == null ? "X" : newAlbum.trim();
                            if (newAlbum.toUpperCase().equals("X")) {
                                System.exit(0);
                            }
                        } while (!StringUtil.isNotBlank(newAlbum));
                    } catch (IllegalArgumentException e) {
                        Log.log____(e.getMessage(), true);
                        continue;
                    }

                    final String newAlbumName = newAlbum;
                    TraversingUtil.traverse(albumDir, new IFileFilter() {

                        @Override
                        public boolean filterOn(String fileName) {
                            String nameLc = fileName.toLowerCase();
                            // Lowercasing makes "Song.MP3" match, while "song.original.mp3" is
                            // skipped.
                            return nameLc.endsWith(".mp3") && !nameLc.endsWith(".original.mp3");
                        }
                    }, new IFileAction() {

                        @Override
                        public void actionOn(TraversingFile traversingFile) {
                            Log.log____(traversingFile.getRelativePath() + " .....", true);
                            try {
                                MP3File mp3file = new MP3File(traversingFile.getFile());
                                AbstractID3 tag = mp3file.getID3v2Tag();
                                // The ID3v2 tag wins; the ID3v1 and Lyrics3 path runs only when a
                                // file has no v2 tag.
                                if (tag != null) {
                                    // a new album frame, so its encoding byte matches its
                                    // ISO-8859-1 text
                                    mp3file.getID3v2Tag().removeFrame("TALB");
                                    tag.setAlbumTitle(newAlbumName);
                                    // Writes the changed tag back to the file.
                                    mp3file.save();
                                } else {
                                    tag = mp3file.getID3v1Tag();
                                    if (tag != null) {
                                        tag.setAlbumTitle(newAlbumName);
                                        mp3file.save();

                                        // The Lyrics3 album title is changed only on the v1 path,
                                        // with a second save after the v1 save.
                                        if (mp3file.hasLyrics3Tag()) {
                                            mp3file.getLyrics3Tag().setAlbumTitle(newAlbumName);
                                            mp3file.save();
                                        }
                                    } else {
                                        Log.log____("No ID3 tag found: " + traversingFile.getRelativePath(), true);
                                    }
                                }
                            } catch (IOException e) {
                                Log.log____(e.getMessage(), true);
                            } catch (TagException e) {
                                Log.log____(e.getMessage(), true);
                            }
                        }
                    });
                    // One album per folder: control returns to the folder prompt.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
