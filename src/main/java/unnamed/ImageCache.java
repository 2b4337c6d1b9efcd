package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {
   private Hashtable cache = new Hashtable();

   public final Image get(String name, int animation) {
      if (this.cache.containsKey(name)) {
         return (Image)this.cache.get(name);
      } else {
         Image image = RandomUtil.loadImage("/" + name, animation);
         String key = name;
         Image loaded = image;
         ImageCache owner = this;
         if (!this.cache.containsKey(key)) {
            owner.cache.put(key, loaded);
         }

         return image;
      }
   }

   public void clear() {
      this.cache.clear();
   }
}
