/*
 * Reads named entries out of a packed .bin archive resource whose header lists each entry's name,
 * offset and size. Only one archive is indexed at a time, and its index is cached by file name.
 * loadImage decodes a .png entry, and openStream wraps a .map entry in a stream. readEntry moves
 * forward on the open stream and reopens the archive only when a requested entry lies behind the
 * current position.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class ResourceReader {
   private DataInputStream input;
   private String currentFile = "";
   private String[] names;
   private int[] offsets;
   private short[] sizes;
   private int position;

   public Image loadImage(String name, String archive) {
      this.loadIndex(archive.concat(".bin"));
      byte[] data = this.readEntry(name.concat(".png"));
      return Image.createImage(data, 0, data.length);
   }

   public DataInputStream openStream(String name, String archive) {
      this.loadIndex(archive.concat(".bin"));
      byte[] data = this.readEntry(name.concat(".map"));
      return new DataInputStream(new ByteArrayInputStream(data));
   }

   // Reads the archive header: header size, entry count, then name, offset and size of each entry.
   private void loadIndex(String file) {
      // Repeat calls for the open archive keep both the index and the stream position, so
      // sequential reads skip forward without reopening.
      if (this.currentFile.equals(file)) {
         return;
      }

      try {
         this.reset(true);
         this.currentFile = file;
         Image probe = Image.createImage(1, 1);
         this.input = new DataInputStream(probe.getClass().getResourceAsStream(this.currentFile));
         // Stored offsets are relative to the end of the header, so headerSize is added: a header
         // of 40 and a stored offset of 100 give absolute byte 140. After the loop, the stream is
         // assumed to sit exactly at headerSize.
         short headerSize = this.input.readShort();
         this.names = new String[this.input.readShort()];
         this.offsets = new int[this.names.length];
         this.sizes = new short[this.names.length];

         for (int i = 0; i < this.names.length; i++) {
            this.names[i] = this.input.readUTF();
            this.offsets[i] = this.input.readInt() + headerSize;
            this.sizes[i] = this.input.readShort();
         }

         this.position = headerSize;
      } catch (Exception e) {
         // A failed read is not kept as the current archive, so the next call tries again.
         this.currentFile = "";
      }
   }

   // Skips forward on the open stream when possible, otherwise reopens the archive.
   private byte[] readEntry(String name) {
      int index;
      // The first matching name wins, and a name that is absent returns null.
      for (index = 0; index < this.names.length; index++) {
         if (name.equals(this.names[index])) {
            break;
         }
      }
      if (index >= this.names.length) {
         return null;
      }

      // A backwards read reopens the archive at byte 0 and skips to the offset. With position 500
      // and offset 140, the archive is reopened and 140 bytes are skipped; with position 40 and
      // offset 140, the open stream skips 100 bytes.
      if (this.input == null || this.position > this.offsets[index]) {
         this.reset(false);

         Image probe = Image.createImage(1, 1);
         try {
            this.input = new DataInputStream(probe.getClass().getResourceAsStream(this.currentFile));
            this.input.skipBytes(this.offsets[index]);
         } catch (Exception e) {
         }
      } else if (this.position <= this.offsets[index]) {
         try {
            this.input.skipBytes(this.offsets[index] - this.position);
         } catch (Exception e) {
         }
      }

      // Sizes are signed shorts, so an entry holds at most 32767 bytes.
      byte[] data = new byte[this.sizes[index]];

      try {
         this.input.readFully(data);
      } catch (Exception e) {
      }

      // position records where the stream now stands, for use by the next call.
      this.position = this.offsets[index] + this.sizes[index];
      return data;
   }

   /**
    * false closes the stream but keeps the index, which readEntry needs when it reopens the same
    * archive.
    */
   private void reset(boolean clearIndex) {
      if (this.currentFile != null) {
         if (clearIndex) {
            this.currentFile = "";
            this.names = null;
            this.offsets = null;
            this.sizes = null;
         }

         try {
            this.input.close();
            this.input = null;
         } catch (Exception e) {
         }

         System.gc();
      }
   }
}
