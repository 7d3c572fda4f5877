/*
 * Wraps FinalDb queries and the notes backup write in Observable.fromCallable. Nothing runs until
 * something subscribes, and the work runs on whatever scheduler the subscriber picks. Any
 * exception thrown inside arrives as onError.
 */
package com.ls2021.notes.utils;

import android.content.Context;

import b.a.a.FinalDb;

import com.ls2021.notes.R;
import com.ls2021.notes.model.SNote;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * The store's notes as observables, for the presenters to run off the main thread.
 */
public class ObservableUtils {

    /** The notes of one NoteType value, oldest first. */
    public Observable<List<SNote>> getLocalNotesByTypeAsc(FinalDb finalDb, int type) {
        // The type number is joined into the where text, and rows are sorted by createTime
        // ascending.
        return Observable.fromCallable(() -> finalDb.findAllByWhere(SNote.class, "type = " + type, "createTime asc"));
    }

    /**
     * Writes the normal notes to getExternalFilesDir(null)/Notes/notes.txt, each as a block of a
     * "title label:label" line and a "content label:content" line, blocks parted by a blank line
     * (the form the backup history screen reads back); emits the file.
     */
    public Observable<File> backNotes(Context context, FinalDb finalDb, FileUtils fileUtils) {
        return Observable.fromCallable(() -> {
            StringBuilder text = new StringBuilder();
            // Only NORMAL notes are backed up, oldest first.
            for (SNote note : finalDb.findAllByWhere(SNote.class, "type = " + SNote.NoteType.NORMAL.getValue(), "createTime asc")) {
                // The separator goes before every block except the first, so two notes give block,
                // blank line, block, with no trailing blank line. No notes give an empty file.
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                // A null label or content is written as empty text, so even a note with neither
                // still produces both of its label lines.
                text.append(context.getString(R.string.title)).append(':').append(note.getLabel() == null ? "" : note.getLabel())
                        .append('\n').append(context.getString(R.string.note_content)).append(':')
                        .append(note.getContent() == null ? "" : note.getContent());
            }
            File file = new File(context.getExternalFilesDir(null), "Notes/notes.txt");
            // An IOException from writeFile becomes the observable's error. Each backup replaces
            // the previous file.
            fileUtils.writeFile(file, text.toString());
            return file;
        });
    }
}
