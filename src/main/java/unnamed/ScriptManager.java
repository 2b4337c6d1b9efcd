/*
 * Loads compiled script files into ObjectTable objects and runs them one command at a time,
 * stepped by updateAll on each update. loadScript parses the binary layout (lines of opcode plus
 * string and int arguments, then labels, globals and references) and caches each result by path.
 * registerScript adds a script to a static list shared by every instance and runs its first
 * command at once through the static instance. runScript first checks a chain of gates (wait
 * timers, open text, a pending animation or scene, view and camera movement, a moving sprite)
 * and only then dispatches the current opcode. It then advances the line, and a looping script goes on to its
 * next command in the same call. bind writes the blocking scripts to a save stream and load reads
 * script entries back from one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

public final class ScriptManager implements Loadable, ScriptOpcodes {
   /**
    * Set by the most recent constructor call; registerScript is static and runs a script's first
    * step through this object, so a ScriptManager must be built before any script is registered.
    */
   private static ScriptManager instance;
   private CreditsGame host;
   /**
    * Active scripts, shared by all instances; updateAll steps each one per call, and runScript
    * removes a script once it finds it no longer running.
    */
   private static Vector scripts = new Vector();
   /**
    * One operand stack for all scripts run by this manager: opcode 61 pushes integers, 62 pops one
    * into a new local, and 63 pops a return line, so values pushed by one script can be popped by
    * another.
    */
   private Stack operands = new Stack();
   /**
    * Keyed by the path after ".sc" has been added; a repeated load returns the same ObjectTable
    * with its current line and flags until clearCache empties the table.
    */
   private static Hashtable scriptCache = new Hashtable();
   /**
    * The sprite most recently looked up by a sprite opcode (5, 6, 7, 8, 28, 46); while it has a
    * path, gated scripts stop before their next command, so later commands wait for that sprite to
    * stop moving.
    */
   private Mover owner;
   /**
    * Animation set by opcodes 38 and 59 and by system command 12 when their wait flag is nonzero;
    * gated scripts stall until isFinished returns true, and then the field is cleared.
    */
   private AnimationPlayer pendingAnim;
   /**
    * Scene returned by opcode 51; gated scripts stall while it is playing, and the field
    * is cleared the first time the flag is found false.
    */
   private Level pendingScene;

   /**
    * Seeds the shared variable names before recording this object as the instance that
    * registerScript will use.
    */
   public ScriptManager(CreditsGame host) {
      this.host = host;
      registerDefaults();
      instance = this;
   }

   /**
    * Gives every name in Constants.names and SettingNames.names an entry in GameConfig.cache with
    * value 0 when getGlobal finds none; entries that already exist keep their values, so
    * calling this again never resets them.
    */
   public static void registerDefaults() {
      for(int i = 0; i < Constants.names.length; ++i) {
         if (DialogManager.getGlobal(Constants.names[i]) == null) {
            GameSetting named = new GameSetting(Constants.names[i], 0);
            GameConfig.cache.put(Constants.names[i], named);
         }
      }

      for(int i = 0; i < SettingNames.names.length; ++i) {
         if (DialogManager.getGlobal(SettingNames.names[i]) == null) {
            GameSetting named = new GameSetting(SettingNames.names[i], 0);
            GameConfig.cache.put(SettingNames.names[i], named);
         }
      }

   }

   /**
    * Empties only the active list; cached ObjectTables keep their current line, so loading one
    * again returns it at the position it had reached.
    */
   public static void clearScripts() {
      scripts.removeAllElements();
   }

   /**
    * Vector.contains guards against adding the same script twice; a duplicate is ignored and not
    * run again.
    */
   public static void registerScript(ObjectTable script) {
      if (!scripts.contains(script)) {
         // Running is set and prepare is called before the script joins the list, because
         // runScript below needs running to be true or it removes the script at once.
         script.running = true;
         script.prepare();
         scripts.addElement(script);
         if (Config.debug) {
            System.out.println("===================reg================");
         }

         // Prints the opcode listing only when debugging; it has no other effect.
         for(int i = 0; i < script.opcodes.length; ++i) {
            if (Config.debug) {
               System.out.println(new StringBuffer().append(i).append(" ").append(ScriptOpcodes.opcodeNames[script.opcodes[i]]).toString());
            }
         }

         // The first command runs now instead of on the next updateAll, and if the script loops,
         // the commands after it run too until a gate, a wait or a backward jump stops them.
         instance.runScript(script);
         // runScript clears battleMode for a running non-blocking script; this sets it back to
         // true when the script ended during that first step.
         if (!script.blocking) {
            GameConfig.battleMode = !script.running;
         }
      } else if (Config.debug) {
         System.out.println("script have been reg-ed already");
      }

   }

   public static void clearCache() {
      scriptCache.clear();
   }

   /**
    * Appends ".sc" when it is missing, so "/intro" and "/intro.sc" share one cache entry. A cache
    * hit returns the existing object and ignores the owner and looping arguments. On an
    * IOException the partly built script is returned without being cached, so the next call reads
    * the file again.
    */
   public static ObjectTable loadScript(String path, Mover owner, boolean looping) {
      ObjectTable script = null;
      if (!path.endsWith(".sc")) {
         path = new StringBuffer().append(path).append(".sc").toString();
      }

      if (scriptCache.containsKey(path)) {
         return (ObjectTable)scriptCache.get(path);
      } else {
         DataInputStream in = null;
         try {
            (script = new ObjectTable(owner)).name = path;
            script.looping = looping;
            if (Config.debug) {
               System.out.println(path);
            }

            // The file starts with a short giving the number of lines, and the three per-line
            // arrays are sized to it.
            short lineCount = (in = RandomUtil.openStream(path)).readShort();
            script.lineCount = lineCount;
            script.opcodes = new short[lineCount];
            script.intArgs = new int[lineCount][];
            script.stringArgs = new String[lineCount][];

            // Each line holds a short opcode, an int string count only when the table entry is -1,
            // an int int count only when that entry is -1, and then the argument values.
            for(int line = 0; line < lineCount; ++line) {
               short opcode = in.readShort();
               if (Config.debug) {
                  System.out.println(new StringBuffer().append("line=").append(line).append(" ").append(ScriptOpcodes.opcodeNames[opcode]).toString());
               }

               script.opcodes[line] = opcode;
               // Both counts come from opcode-indexed tables; an opcode beyond their length raises
               // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
               int stringCount = ScriptOpcodes.stringArgCounts[opcode];
               int intCount = ScriptOpcodes.intArgCounts[opcode];
               if (Config.debug) {
                  System.out.println(new StringBuffer().append(" cmd var ").append(stringCount).append(" ").append(intCount).toString());
               }

               // -1 means the argument count is stored in the file
               if (stringCount == -1) {
                  stringCount = in.readInt();
               }

               script.stringArgs[line] = new String[stringCount];
               // When both counts are variable, the string count comes first in the file, then the
               // int count, and only then the values read by readScriptArgs.
               if (intCount == -1) {
                  intCount = in.readInt();
               }

               script.intArgs[line] = new int[intCount];
               // Relies on both argument arrays for this line being sized already, since
               // readScriptArgs loops over their lengths.
               readScriptArgs(script, line, in);
            }

            // Label section: a short count, then for each label a UTF name, a byte kind and a
            // short target line, stored by name; Hashtable.put lets a repeated name replace the
            // earlier entry.
            short labelCount = in.readShort();

            for(int i = 0; i < labelCount; ++i) {
               String label = in.readUTF();
               byte kind = in.readByte();
               short target = in.readShort();
               script.labelTable.put(label, new IntBox(label, kind, target));
            }

            // Global section: each entry replaces any GameConfig.cache entry with the same name, so a
            // file's first load resets those globals to its start values, and cache hits skip
            // this.
            short globalCount = in.readShort();

            for(int i = 0; i < globalCount; ++i) {
               String varName = in.readUTF();
               int value = in.readInt();
               GameSetting named = new GameSetting(varName, value);
               // The same GameSetting object goes into both GameConfig.cache and namedRefs, so a later change
               // through either one is seen by both.
               GameConfig.cache.put(varName, named);
               script.namedRefs.addElement(named);
            }

            // Reference section: these entries go only into namedRefs, not into the global cache.
            short refCount = in.readShort();

            for(int i = 0; i < refCount; ++i) {
               script.namedRefs.addElement(new GameSetting(in.readUTF(), in.readInt()));
            }

            in.close();
            // Cached only after every section was read without an exception.
            scriptCache.put(path, script);
            return script;
         } catch (IOException e) {
            try {
               in.close();
            } catch (IOException closeError) {
            }
            return script;
         }
      }
   }

   /**
    * Reads all of a line's strings first and then all of its ints, matching the file layout; for
    * example, a line with one string and two ints reads a UTF, an int and an int.
    */
   private static void readScriptArgs(ObjectTable script, int line, DataInputStream in) throws IOException {
      for(int i = 0; i < script.stringArgs[line].length; ++i) {
         script.stringArgs[line][i] = in.readUTF();
         if (Config.debug) {
            System.out.print(new StringBuffer().append(script.stringArgs[line][i]).append(" ").toString());
         }
      }

      for(int i = 0; i < script.intArgs[line].length; ++i) {
         script.intArgs[line][i] = in.readInt();
         if (Config.debug) {
            System.out.print(new StringBuffer().append(script.intArgs[line][i]).append(" ").toString());
         }
      }

      if (Config.debug) {
         System.out.println();
      }

   }

   /**
    * battleMode starts true and is cleared by runScript for every running non-blocking script, so
    * after the loop it stays true only when no such script was running.
    */
   public final void updateAll() {
      GameConfig.battleMode = true;

      // The size is read on each pass, so a script appended during the loop, for example by opcode
      // 78, is stepped in the same call.
      for(int i = 0; i < scripts.size(); ++i) {
         int size = scripts.size();
         runScript((ObjectTable)scripts.elementAt(i));
         // a script removed from the list moves the next one to i
         if (scripts.size() < size) {
            --i;
         }
      }

   }

   /**
    * Runs at most one command, plus the commands after it when the script loops, and returns early
    * whenever a gate is closed; a script found not running is removed from the active list
    * instead.
    */
   private void runScript(ObjectTable script) {
      if (script.running) {
         if (!script.blocking) {
            GameConfig.battleMode = false;
         }

         if (script.line >= script.lineCount - 1) {
            script.running = false;
            if (Config.debug) {
               System.out.println("脚本结束");
            }

            return;
         }

         script.running = true;
         if (script.waiting) {
            // each update counts as 100 ms of waiting
            script.waitTime -= 100L;
            if (script.waitTime >= 0L) {
               return;
            }

            script.waiting = false;
         }

         // Opcode 49 sets ignoreGates, which skips every check in this block; the host.endingActive,
         // menu and key-combo checks below still apply.
         if (!script.ignoreGates) {
            // storyShown is set by opcode 11 and cleared by 12, listShown is set by showText and
            // cleared by 16, and textBoxShown is cleared by 10; while any of them is set, the script
            // waits.
            if (GameConfig.textBoxShown || GameConfig.listShown || GameConfig.storyShown) {
               return;
            }

            // A scene from opcode 51 holds the script until it stops playing; the reference
            // is then released so the check is skipped from then on.
            if (pendingScene != null) {
               if (pendingScene.playing) {
                  return;
               }

               pendingScene = null;
            }

            // Waits while any of the four view edges still differs from its target, so view
            // changes driven elsewhere finish before the next command.
            if (this.host.barLeftTarget != this.host.barLeft || this.host.barTopTarget != this.host.barTop || this.host.barRightTarget != this.host.barRight || this.host.barBottomTarget != this.host.barBottom) {
               return;
            }

            if (pendingAnim != null) {
               if (!pendingAnim.isFinished()) {
                  return;
               }

               pendingAnim = null;
            }

            // A sprite moved by opcode 6 or 8 holds the script here until hasPath returns false.
            if (this.owner != null && this.owner.hasPath()) {
               return;
            }

            if (GameConfig.focusMoveX != 0 || GameConfig.focusMoveY != 0) {
               // scroll the camera by up to 10 pixels per axis toward the focus
               Map map = this.host.stepContext.map;

               // Each call moves up to 10 pixels per axis and then returns without running a
               // command; with focusMoveX at 25 the calls leave 15, 5 and 0, and only the fourth
               // call goes on. The counter drops even when the camera is at a map edge, so the
               // scroll always ends.
               for(int i = 0; i < 10; ++i) {
                  if (GameConfig.focusMoveX > 0) {
                     --GameConfig.focusMoveX;
                     if (map.cameraX < map.mapPixelWidth - GameConfig.screenWidth) {
                        ++map.cameraX;
                     }
                  } else if (GameConfig.focusMoveX < 0) {
                     ++GameConfig.focusMoveX;
                     if (map.cameraX > 0) {
                        --map.cameraX;
                     }
                  }

                  if (GameConfig.focusMoveY > 0) {
                     --GameConfig.focusMoveY;
                     if (map.cameraY < map.mapPixelHeight - GameConfig.screenHeight) {
                        ++map.cameraY;
                     }
                  } else if (GameConfig.focusMoveY < 0) {
                     ++GameConfig.focusMoveY;
                     if (map.cameraY > 0) {
                        --map.cameraY;
                     }
                  }
               }

               // The camera moved directly, so the map redraws its view, and needsCenter is
               // cleared so automatic centring does not undo the scroll.
               map.viewDirty = true;
               map.needsCenter = false;
               return;
            }

            // Set by system command 7; the script waits while that dialog is open.
            if (CreditsGame.dialogOpen) {
               return;
            }
         }

         // These three checks hold even for scripts with ignoreGates set: host.endingActive is set by
         // system command 14, menuOpen by system commands 17 and 18, and chainActive by system
         // commands 19 to 22.
         if (this.host.endingActive) {
            return;
         }

         if (DisplaySettings.menuOpen) {
            return;
         }

         if (this.host.chainActive) {
            return;
         }

         short opcode = script.opcodes[script.line];
         int startLine = script.line;
         // Unlike the other traces, this print is not guarded by the debug flag, so it runs for
         // every command executed.
         System.out.println(new StringBuffer().append("run. cmd ").append(script.line).append(" ").append(ScriptOpcodes.opcodeNames[opcode]).append(" ").append(script.toString()).toString());
         // Jumps store target - 1 because the shared increment after the switch then lands exactly
         // on the target line.
         switch(opcode) {
         // Defines or overwrites a global: an existing variable found by findVariable gets the value,
         // otherwise a new entry goes into GameConfig.cache.
         case 0: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            GameSetting named;
            if ((named = DialogManager.findVariable(script, varName)) == null) {
               GameSetting created = new GameSetting(varName, value);
               GameConfig.cache.put(varName, created);
            } else {
               named.setValue(value);
            }

            if (Config.debug) {
               System.out.println(new StringBuffer().append("def ").append(varName).append(" ").append(value).toString());
            }
            break;
         }
         case 1: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            GameSetting named;
            if ((named = DialogManager.findVariable(script, varName)) != null) {
               if (named.getValue() != value) {
                  script.line = target - 1;
               }
            } else {
               Option entry;
               if ((entry = DialogManager.findEntry(varName)) != null) {
                  if (entry.count != value) {
                     script.line = target - 1;
                  }
               } else {
                  Role quest = DialogManager.findQuest(varName);
                  if (quest != null) {
                     if (quest.status != value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         // Jumps when the value found is less than or equal to the argument, so execution falls
         // through only when it is greater; the lookup order and the jump on an unknown name match
         // opcode 1.
         case 2: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            GameSetting named;
            if ((named = DialogManager.findVariable(script, varName)) != null) {
               if (named.getValue() <= value) {
                  script.line = target - 1;
               }
            } else {
               Option entry;
               if ((entry = DialogManager.findEntry(varName)) != null) {
                  if (entry.count <= value) {
                     script.line = target - 1;
                  }
               } else {
                  Role quest = DialogManager.findQuest(varName);
                  if (quest != null) {
                     if (quest.status <= value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         // Jumps when the value found is greater than or equal to the argument, with the same
         // lookup chain and the same jump on an unknown name.
         case 3: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            if (Config.debug) {
               System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(value).append(" ").append(target).toString());
            }

            GameSetting named;
            if ((named = DialogManager.findVariable(script, varName)) != null) {
               if (Config.debug) {
                  System.out.println(new StringBuffer().append(named.name).append("=").append(named.getValue()).append("?").append(value).toString());
               }

               if (named.getValue() >= value) {
                  script.line = target - 1;
                  if (Config.debug) {
                     System.out.println(new StringBuffer().append("jump to line ").append(script.line).toString());
                  }
               }
            } else {
               Option entry;
               if ((entry = DialogManager.findEntry(varName)) != null) {
                  if (entry.count >= value) {
                     script.line = target - 1;
                  }
               } else {
                  Role quest = DialogManager.findQuest(varName);
                  if (quest != null) {
                     if (quest.status >= value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         case 4:
            // The whole string argument list of this line is passed on: the target name first,
            // then the postfix tokens.
            evalExpression(script, script.stringArgs[script.line]);
            break;
         case 5: {
            int slot = script.intArg(0);
            // owner is replaced even when findSprite returns null, which also releases the path
            // gate from any earlier sprite.
            this.owner = this.host.stepContext.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               if (Config.debug) {
                  System.out.println(new StringBuffer().append("setpos owner=").append(this.owner.slot).toString());
               }

               // The arguments are pixel positions of a tile's corner, and half a tile is added to
               // reach its centre; with 16-pixel tiles an argument of 32 gives x = 40.
               this.owner.x = script.intArg(1) + (Map.getTileSize() >> 1);
               this.owner.y = script.intArg(2) + (Map.getTileSizeCopy() >> 1);
               // Marks the sprite list and the camera for refresh so the jump shows at once and
               // the view follows the sprite.
               this.host.stepContext.map.spritesDirty = true;
               this.host.stepContext.map.needsCenter = true;
               if (Config.debug) {
                  System.out.println(new StringBuffer().append("setpos loc=").append(this.owner.x).append(" ").append(this.owner.y).toString());
               }
            }
            break;
         }
         case 6: {
            int slot = script.intArg(0);
            this.owner = this.host.stepContext.map.spriteList.findSprite(slot);
            // Stores a relative offset and a step of 4, which the Mover uses when it moves; the
            // path gate then holds the script until the move is done.
            this.owner.offsetX = script.intArg(1);
            this.owner.offsetY = script.intArg(2);
            this.owner.setMoveStep(4);
            break;
         }
         case 7: {
            int slot = script.intArg(0);
            this.owner = this.host.stepContext.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               this.owner.setDirection(script.intArg(1));
            }
            break;
         }
         case 8: {
            int slot = script.intArg(0);
            this.owner = this.host.stepContext.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               // Turns an absolute tile-corner target into an offset from the sprite's current
               // centre; with x at 40, an argument of 64 and 16-pixel tiles, the target is 72 and
               // offsetX is 32.
               int targetX = script.intArg(1) + (Map.getTileSize() >> 1);
               int targetY = script.intArg(2) + (Map.getTileSizeCopy() >> 1);
               int deltaX = targetX - this.owner.x;
               int deltaY = targetY - this.owner.y;
               this.owner.offsetX = deltaX;
               this.owner.offsetY = deltaY;
               if (Config.debug) {
                  System.out.println(new StringBuffer().append("move x=").append(deltaX).append(" y=").append(deltaY).toString());
               }
            }
            break;
         }
         case 9: {
            String text = script.stringArg(0);
            // The text gets a "D" prefix before showTextBox receives it.
            DialogManager.showTextBox(script, script.intArg(0), script.intArg(1), new StringBuffer().append("D").append(text).toString());
            break;
         }
         case 10:
            GameConfig.textBoxShown = false;
            break;
         case 11: {
            String bannerName;
            // An empty first string leaves the current banner in place; any other name loads a new
            // AnimationPlayer from the root path.
            if (!(bannerName = script.stringArg(0)).equals("")) {
               this.host.overlayAnim = new AnimationPlayer(new StringBuffer().append("/").append(bannerName).toString());
            }

            DialogManager.printSplitText(script, script.stringArg(1), GameConfig.screenWidth - (CreditsGame.padding << 1));
            // storyShown stays set until opcode 12 clears it, and until then the gates hold every
            // gated script.
            GameConfig.storyShown = true;
            GameConfig.scrollX = 20;
            GameConfig.scrollY = GameConfig.screenHeight;
            break;
         }
         case 12:
            GameConfig.storyShown = false;
            break;
         case 13: {
            int delay = script.intArg(0);
            // The line has already moved past this command when the wait starts, and the looping
            // recursion below stops after opcode 13, so the countdown starts on the next call.
            script.waiting = true;
            script.waitTime = (long)delay;
            break;
         }
         case 14: {
            int target = script.intArg(0);
            // Unconditional jump, using the same target - 1 rule as the compare opcodes.
            script.line = target - 1;
            break;
         }
         case 15:
            showText(script);
            break;
         case 16:
            GameConfig.listShown = false;
            break;
         case 17: {
            String text = script.stringArg(0);
            String leftChoice = script.stringArg(1);
            String rightChoice = script.stringArg(2);
            // The text and the answers on the two soft keys show together; choiceShown stays true
            // until opcode 18 clears it.
            DialogManager.printSplitText(script, text, GameConfig.screenWidth - (CreditsGame.padding << 1));
            GameConfig.leftChoice = leftChoice;
            GameConfig.rightChoice = rightChoice;
            GameConfig.choiceShown = true;
            CreditsGame.charsShown = 0;
            break;
         }
         case 18:
            GameConfig.choiceShown = false;
            break;
         case 19:
            // waitKey may step the line back by one, so the increment below leaves the script on
            // this command until a suitable key arrives.
            waitKey(script);
            break;
         case 20: {
            int questId = script.intArg(0);
            Role quest = DialogManager.getQuest(questId);
            // Taking quest 2 turns altMode on, and taking any other quest turns it off.
            if (questId == 2) {
               GameConfig.altMode = true;
            } else {
               GameConfig.altMode = false;
            }

            // The quest's status moves from 0 to 1 only; any other value is left as it is.
            if (quest.status == 0) {
               quest.status = 1;
            } else if (Config.debug) {
               System.out.println("脚本逻辑错误：已经领取任务！");
            }
            break;
         }
         case 21: {
            Role quest = DialogManager.getQuest(script.intArg(0));
            if (quest != null) {
               // Sets the quest's status to 2; a null lookup changes nothing.
               quest.status = 2;
            } else if (Config.debug) {
               System.out.println("脚本逻辑错误：未领取此任务！");
            }
            break;
         }
         case 22: {
            int sceneIndex = script.intArg(0);
            // Switches to the scene at the given index of host.layers, passing all three
            // transition flags as true.
            this.host.setState((Scene)this.host.layers.elementAt(sceneIndex), true, true, true);
            if (Config.debug) {
               System.out.println("不建议使用!");
            }
            break;
         }
         case 23: {
            int enemyType = script.intArg(0);
            int tileX = script.intArg(1);
            int tileY = script.intArg(2);
            DialogManager.spawnEnemy(this.host.stepContext, enemyType, tileX, tileY);
            break;
         }
         case 24:
            spawnObject(script);
            break;
         case 26: {
            int focusX = script.intArg(0);
            int focusY = script.intArg(1);
            // Since + binds tighter than >>, this is focusX minus half of (screenWidth + tileSize)
            // minus cameraX; with a 240 screen, 16-pixel tiles, focusX 500 and cameraX 100 it
            // gives 272 pixels, which the camera gate scrolls over 28 calls.
            GameConfig.focusMoveX = focusX - (GameConfig.screenWidth + Map.getTileSize() >> 1) - this.host.stepContext.map.cameraX;
            GameConfig.focusMoveY = focusY - (GameConfig.screenHeight + Map.getTileSizeCopy() >> 1) - this.host.stepContext.map.cameraY;
            if (Config.debug) {
               System.out.println(new StringBuffer().append("Global.focusMoveX=").append(GameConfig.focusMoveX).toString());
            }

            if (Config.debug) {
               System.out.println(new StringBuffer().append("Global.focusMoveY=").append(GameConfig.focusMoveY).toString());
            }
            break;
         }
         case 27: {
            System.out.println("go....loadMap");
            String mapName = script.stringArg(0);
            int mapX = script.intArg(0);
            int mapY = script.intArg(1);
            // The map name and position go straight to loadMap, which performs the map load.
            DialogManager.loadMap(this.host, mapName, mapX, mapY);
            break;
         }
         case 28: {
            int slot = script.intArg(0);
            this.owner = this.host.stepContext.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               this.owner.effectFrame = script.intArg(1);
            }
            break;
         }
         case 30: {
            String varName = script.stringArg(0);
            int min = script.intArg(0);
            int max = script.intArg(1);
            GameSetting named;
            // An unknown name gets a new GameSetting that is neither cached nor stored in the script.
            if ((named = DialogManager.findVariable(script, varName)) == null) {
               named = new GameSetting(varName, 0);
            }

            // The value comes from RandomUtil.randomRange with the two int arguments as its bounds.
            named.setValue(RandomUtil.randomRange(min, max));
            if (Config.debug) {
               System.out.println(new StringBuffer().append("random ").append(named.getValue()).toString());
            }
            break;
         }
         case 31:
            script.intArg(0);
            if (Config.debug) {
               System.out.println("尚未编写");
            }
            break;
         case 32:
            script.intArg(0);
            if (Config.debug) {
               System.out.println("尚未编写");
            }
            break;
         case 33:
            // Hands -1 to fillEmptySlots for every empty slot the host has.
            DialogManager.fillEmptySlots(this.host, -1);
            break;
         case 34: {
            int menuIndex = script.intArg(0);
            this.host.router.load(menuIndex);
            // The transition flags depend on whether the current context is the base context:
            // false, false, true when it is, and true, true, true when it is not.
            if (this.host.stepContext.equals(this.host.currentState)) {
               this.host.setState(this.host.stepContext, false, false, true);
            } else {
               this.host.setState(this.host.stepContext, true, true, true);
            }
            break;
         }
         case 35:
            // The string argument is the message text, and a nonzero first int argument sets the
            // flag.
            DialogManager.addPopup(script.stringArg(0), script.intArg(0) != 0);
            break;
         case 36:
            CreditsGame.clearMessages();
            if (Config.debug) {
               System.out.println("不建议使用");
            }
            break;
         case 37:
            // The first int argument picks the page: 0 and 1 set shopList to match before
            // opening the shop, 2 opens the smith, and any other value does
            // nothing.
            switch(script.intArg(0)) {
            case 0:
               this.host.setState(this.host.displaySettings, false, true, true);
               this.host.displaySettings.shopList = 0;
               this.host.displaySettings.openPage(DisplaySettings.SHOP);
               break;
            case 1:
               this.host.setState(this.host.displaySettings, false, true, true);
               this.host.displaySettings.shopList = 1;
               this.host.displaySettings.openPage(DisplaySettings.SHOP);
               break;
            case 2:
               this.host.setState(this.host.displaySettings, false, true, true);
               this.host.displaySettings.openPage(DisplaySettings.SMITH);
               break;
            default:
               break;
            }
            break;
         case 38: {
            String spriteName = script.stringArg(0);
            int loops = script.intArg(0);
            int x = script.intArg(1);
            int y = script.intArg(2);
            int layer = script.intArg(3);
            int action = script.intArg(4);
            boolean wait = script.intArg(5) != 0;
            // The sprite is added at once; with a nonzero sixth int argument the script also waits
            // on its animation through pendingAnim.
            Label widget = DialogManager.addSprite(this.host, spriteName, loops, x, y, layer, action);
            if (wait) {
               this.pendingAnim = widget.animation;
            }
            break;
         }
         case 39: {
            int layer = script.intArg(0);
            int index = script.intArg(1);
            boolean visible = script.intArg(2) != 0;
            // Only layers 0, 1 and 2 exist here; any other layer value is ignored.
            switch(layer) {
            case 0:
               this.host.stepContext.map.layer0Sprites[index].visible = visible;
               break;
            case 1:
               this.host.stepContext.map.layer1Sprites[index].visible = visible;
               break;
            case 2:
               this.host.stepContext.map.layer2Sprites[index].visible = visible;
               break;
            default:
               break;
            }
            break;
         }
         case 40:
            // When music is off, the command is skipped and the song is not recorded.
            if (GameConfig.musicOn) {
               if (Config.debug) {
                  System.out.println("ScInterPreter.PlaySound()");
               }

               String song = script.stringArg(0);
               int playMode = script.intArg(0);
               // The old player is stopped and closed before a new one is made, so only one
               // MusicPlayer is held by the host.
               if (this.host.music != null) {
                  this.host.music.stop();
                  this.host.music.close();
                  this.host.music = null;
               }

               this.host.music = new MusicPlayer(song, playMode);
               this.host.music.play();
               // The song name is stored as both current and next and copied to CreditsGame, so the
               // state knows which song plays.
               MusicPlayer.currentSong = song;
               MusicPlayer.nextSong = song;
               CreditsGame.instance.currentMusicName = MusicPlayer.currentSong;
               CreditsGame.instance.musicRequested = true;
            }
            break;
         case 41:
            if (this.host.music != null) {
               this.host.music.stop();
            }
            break;
         case 42: {
            int slot = script.intArg(0);
            boolean visible = script.intArg(1) != 0;
            Active sprite;
            if ((sprite = this.host.stepContext.map.spriteList.findSprite(slot)) != null) {
               sprite.visible = visible;
            }
            break;
         }
         case 43:
            GameConfig.focusSlot = script.intArg(0);
            this.host.stepContext.map.needsCenter = true;
            break;
         case 44: {
            int slot = script.intArg(0);
            int frame = script.intArg(1);
            Mover sprite;
            // A frame of -1 or less skips the sprite lookup and leaves the effect unchanged.
            if (frame > -1 && (sprite = this.host.stepContext.map.spriteList.findSprite(slot)) != null) {
               sprite.effectActive = true;
               sprite.dustFrame = frame;
            }
            break;
         }
         case 45: {
            int key = script.intArg(0);
            // Simulates a full key press: press, then clear the input, then release.
            this.host.onKeyPressed(key);
            // For the 0 key, the game is also saved to slot 1 while spawnTimer is held at 2 for
            // that call and then set back to 0.
            if (key == Canvas.KEY_NUM0) {
               GameConfig.spawnTimer = 2;
               this.host.router.save(1);
               GameConfig.spawnTimer = 0;
               System.out.println("自动记录在第二存档");
            }

            if (Config.debug) {
               System.out.println(new StringBuffer().append("press ").append(key).toString());
            }

            this.host.updateScene();
            this.host.onKeyReleased(key);
            break;
         }
         case 46: {
            int slot = script.intArg(0);
            this.owner = this.host.stepContext.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               int targetX = script.intArg(1) + (Map.getTileSize() >> 1);
               int targetY = script.intArg(2) + (Map.getTileSizeCopy() >> 1);
               // The target is centred in its tile the same way as in opcode 8, and the result of
               // isFree is not used here.
               this.owner.game.isFree(this.owner, targetX, targetY);
            }
            break;
         }
         case 47: {
            Role quest = DialogManager.getQuest(script.intArg(0));
            if (quest != null) {
               quest.status = 3;
               // Any quest with an id of 0 also queues a popup carrying the quest's label when it
               // is given up.
               if (quest.id == 0) {
                  GameConfig.messageQueue.addElement(new TimedPopup(new StringBuffer().append("放弃任务：").append(quest.label).toString()));
               }
            } else if (Config.debug) {
               System.out.println("脚本逻辑错误：未领取此任务！");
            }
            break;
         }
         case 48: {
            int level = script.intArg(0);
            this.host.stepContext.switchHero(level);
            break;
         }
         case 49: {
            boolean enabled = script.intArg(0) != 0;
            // One flag sets both looping and ignoreGates, so a script that runs freely also skips
            // the wait gates.
            script.looping = enabled;
            script.ignoreGates = enabled;
            break;
         }
         case 50: {
            int type = script.intArg(0);
            int count = script.intArg(1);
            int speed = script.intArg(2);
            this.host.stepContext.setWeather(type, count, speed);
            break;
         }
         case 51: {
            String sceneName = script.stringArg(0);
            // The scene returned by loadScene is held so the gates wait until it has played.
            this.pendingScene = DialogManager.loadScene(this.host, sceneName);
            break;
         }
         case 52:
            // Returns before the increment, so the line stays on this command; the next call finds
            // running false and removes the script from the list.
            script.running = false;
            return;
         case 53: {
            int slot = script.intArg(0);
            int behavior = script.intArg(1);
            this.host.stepContext.map.spriteList.findSprite(slot).setBehavior(behavior);
            break;
         }
         case 54:
            this.host.titleState.page = 2;
            this.host.setState(this.host.titleState, true, true, true);
            break;
         case 55:
            if (Config.debug) {
               System.out.println("尚未编写");
            }
            break;
         case 56:
            this.host.titleState.page = 13;
            this.host.setState(this.host.titleState, true, true, true);
            break;
         case 57: {
            script.intArg(0);
            script.intArg(1);
            script.intArg(2);
            script.intArg(3);
            script.intArg(4);
            script.intArg(5);
            script.intArg(6);
            script.intArg(7);
            script.intArg(8);
            script.intArg(9);
            script.intArg(10);
            String animName = script.stringArg(0);
            new AnimationPlayer(new StringBuffer().append("/").append(animName).toString());
            break;
         }
         case 58: {
            boolean hidden = script.intArg(0) != 0;
            this.host.setSceneHidden(hidden);
            break;
         }
         case 59: {
            String animName = script.stringArg(0);
            String label = script.stringArg(1);
            int loops = script.intArg(0);
            int x = script.intArg(1);
            int y = script.intArg(2);
            int action = script.intArg(3);
            boolean wait = script.intArg(4) != 0;
            AnimationEntry effect = DialogManager.addAnimation(animName, label, loops, x, y, action);
            if (wait) {
               this.pendingAnim = effect.animation;
            }
            break;
         }
         case 60: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            GameSetting local;
            // A local is looked up only among this script's locals; a new one is added and an
            // existing one is overwritten.
            if ((local = script.findLocal(varName)) == null) {
               GameSetting created = new GameSetting(varName, value);
               script.locals.addElement(created);
            } else {
               local.setValue(value);
            }

            if (Config.debug) {
               System.out.println(new StringBuffer().append("def local ").append(varName).append(" ").append(value).toString());
            }
            break;
         }
         case 61: {
            String token = script.stringArg(0);
            int value;
            // A numeric token is pushed as is; any other token is read as a variable through
            // findVariable.
            try {
               value = Integer.parseInt(token);
            } catch (Exception e) {
               value = DialogManager.findVariable(script, token).getValue();
            }

            this.operands.push(new Integer(value));
            break;
         }
         case 62: {
            String varName = script.stringArg(0);
            int value = ((Integer)this.operands.pop()).intValue();
            // Each pop makes a new local, even when one with that name exists, and it is added to
            // namedRefs as well.
            GameSetting local = new GameSetting(varName, value);
            script.locals.addElement(local);
            script.namedRefs.addElement(local);
            break;
         }
         case 63:
            // return from a call: the operand stack holds the return line
            if (this.operands.isEmpty()) {
               script.running = false;
               if (Config.debug) {
                  System.out.println("script end!");
               }
               break;
            }

            // The call's locals are dropped before the line is restored from the popped value
            // minus one.
            script.popLocals();
            script.line = ((Integer)this.operands.pop()).intValue() - 1;
            break;
         case 65:
            script.intArg(0);
            DialogManager.findScriptVariable(script, script.stringArg(0));
            break;
         case 66:
            script.pushLocals();
            break;
         case 67:
            // Removes the global only from GameConfig.cache; any references the scripts already hold
            // keep the object.
            GameConfig.cache.remove(script.stringArg(0));
            break;
         case 68:
            DialogManager.shake(script.intArg(0), script.intArg(1));
            break;
         case 69: {
            int duration = script.intArg(0);
            // The two colour strings are read as hexadecimal, so "1A" gives 26, while the duration
            // is an int argument that is doubled.
            int colorA = Integer.parseInt(script.stringArg(0), 16);
            int colorB = Integer.parseInt(script.stringArg(1), 16);
            CreditsGame.flashTime = duration << 1;
            CreditsGame.flashColorA = colorA;
            CreditsGame.flashColorB = colorB;
            break;
         }
         case 70:
            this.host.stepContext.map.scriptedMode = script.boolArg(0);
            break;
         case 71:
            runSystemCommand(script);
            break;
         case 72: {
            // view bounds are given in percent of the screen size
            int left = script.intArg(0);
            int top = script.intArg(1);
            int right = script.intArg(2);
            int bottom = script.intArg(3);
            // With a 240-pixel screen, left = 10 gives barLeftTarget = 24. Integer division rounds
            // down, so 33 percent of 100 gives 33.
            this.host.barLeftTarget = left * GameConfig.screenWidth / 100;
            this.host.barTopTarget = top * GameConfig.screenHeight / 100;
            this.host.barRightTarget = right * GameConfig.screenWidth / 100;
            this.host.barBottomTarget = bottom * GameConfig.screenHeight / 100;
            break;
         }
         case 73: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            if (Config.debug) {
               System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(value).append(" ").append(target).toString());
            }

            GameSetting named;
            if ((named = DialogManager.findVariable(script, varName)) != null) {
               if (Config.debug) {
                  System.out.println(new StringBuffer().append(named.name).append("=").append(named.getValue()).append("?").append(value).toString());
               }

               // Jumps when the values are equal, with the same lookup chain as opcode 1 and the
               // same jump on an unknown name.
               if (named.getValue() == value) {
                  script.line = target - 1;
                  if (Config.debug) {
                     System.out.println(new StringBuffer().append("jump to line ").append(script.line).toString());
                  }
               }
            } else {
               Option entry;
               if ((entry = DialogManager.findEntry(varName)) != null) {
                  if (entry.count == value) {
                     script.line = target - 1;
                  }
               } else {
                  Role quest = DialogManager.findQuest(varName);
                  if (quest != null) {
                     if (quest.status == value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         case 74:
            removeTimers(script);
            break;
         case 75: {
            int centerX = script.intArg(0);
            int centerY = script.intArg(1);
            // The camera moves to the given point minus half-values and updateView runs at once,
            // with no gated scrolling.
            this.host.stepContext.map.cameraX = centerX - (GameConfig.viewWidth >> 1);
            this.host.stepContext.map.cameraY = centerY - (GameConfig.screenHeight >> 1);
            this.host.stepContext.map.updateView();
            break;
         }
         case 76: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            if (Config.debug) {
               System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(value).append(" ").append(target).toString());
            }

            GameSetting named;
            if ((named = DialogManager.findVariable(script, varName)) != null) {
               if (Config.debug) {
                  System.out.println(new StringBuffer().append(named.name).append("=").append(named.getValue()).append("?").append(value).toString());
               }

               // Jumps when the value found is strictly less than the argument, with the same
               // lookup chain and the same jump on an unknown name.
               if (named.getValue() < value) {
                  script.line = target - 1;
                  if (Config.debug) {
                     System.out.println(new StringBuffer().append("jump to line ").append(script.line).toString());
                  }
               }
            } else {
               Option entry;
               if ((entry = DialogManager.findEntry(varName)) != null) {
                  if (entry.count < value) {
                     script.line = target - 1;
                  }
               } else {
                  Role quest = DialogManager.findQuest(varName);
                  if (quest != null) {
                     if (quest.status < value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         case 77: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            if (Config.debug) {
               System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(value).append(" ").append(target).toString());
            }

            GameSetting named;
            if ((named = DialogManager.findVariable(script, varName)) != null) {
               if (Config.debug) {
                  System.out.println(new StringBuffer().append(named.name).append("=").append(named.getValue()).append("?").append(value).toString());
               }

               // Jumps when the value found is strictly greater than the argument, with the same
               // lookup chain and the same jump on an unknown name.
               if (named.getValue() > value) {
                  script.line = target - 1;
                  if (Config.debug) {
                     System.out.println(new StringBuffer().append("jump to line ").append(script.line).toString());
                  }
               }
            } else {
               Option entry;
               if ((entry = DialogManager.findEntry(varName)) != null) {
                  if (entry.count > value) {
                     script.line = target - 1;
                  }
               } else {
                  Role quest = DialogManager.findQuest(varName);
                  if (quest != null) {
                     if (quest.status > value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         case 78: {
            String scriptName = script.stringArg(0);
            ObjectTable child;
            (child = loadScript(new StringBuffer().append("/").append(scriptName).toString(), GameConfig.player, false)).blocking = true;
            registerScript(child);
            break;
         }
         case 79: {
            boolean locked = script.intArg(0) != 0;
            GameConfig.player.locked = locked;
            break;
         }
         case 80: {
            int slot = script.intArg(0);
            int from = script.intArg(1);
            int to = script.intArg(2);
            Mover sprite;
            if ((sprite = this.host.stepContext.map.spriteList.findSprite(slot)) != null) {
               // Records the current frame count and a pending turn before the animation range
               // changes, so the sprite can tell that this range change began a turn.
               sprite.turnFrame = sprite.animation.action;
               sprite.turnPending = true;
               sprite.animation.play(from, to);
            }
            break;
         }
         default:
            break;
         }

         // Every command except opcode 52 and the early returns moves on by one line here, and the
         // jump opcodes rely on this.
         script.line++;
         // A looping script recurses to its next command in the same call until a gate returns,
         // opcode 13 starts a wait or a jump goes back; each command so run adds one stack frame.
         if (script.looping && opcode != 13 && script.line > startLine) {
            runScript(script);
         }

      } else {
         // Reached only for a script that is no longer running; its references are cleared as it
         // leaves the list.
         scripts.removeElement(script);
         script.namedRefs.removeAllElements();
      }
   }

   /**
    * Calls update on each queued event whose label matches the first string argument and then
    * takes it off GameConfig.eventList.
    */
   private static void removeTimers(ObjectTable script) {
      String label = script.stringArg(0);

      for(int i = 0; i < GameConfig.eventList.size(); ++i) {
         Entity event;
         if (label.equals((event = (Entity)GameConfig.eventList.elementAt(i)).label)) {
            event.update();
            GameConfig.eventList.removeElementAt(i--);
         }
      }

   }

   // tokens[0] is the target variable, the rest is a postfix expression
   private static void evalExpression(ObjectTable script, String[] tokens) {
      // Operands are kept as strings: names and literals are pushed as they are, and each result
      // goes back as its decimal string, so resolveOperand can handle both. For example,
      // ["x","y","2","*"] pushes "y" and "2", and "*" then pushes the value of y times 2 as text,
      // which is assigned to x.
      Stack stack = new Stack();
      Settable target = DialogManager.findVariableOrEntry(script, tokens[0]);

      for(int i = 1; i < tokens.length; ++i) {
         String token = tokens[i];
         if (token.equals("+") || token.equals("-") || token.equals("*") || token.equals("/")) {
            // The right operand is popped first because postfix order puts it on top of the stack.
            int right = resolveOperand(script, (String)stack.pop());
            int left = resolveOperand(script, (String)stack.pop());
            // "/" is Java integer division, rounding toward zero; a right operand of zero raises
            // ArithmeticException.
            int result = token.equals("+") ? left + right : token.equals("-") ? left - right : token.equals("*") ? left * right : left / right;
            stack.push(new Integer(result).toString());
         } else {
            stack.push(token);
         }
      }

      target.setValue(resolveOperand(script, (String)stack.pop()));
   }

   /**
    * A token that starts with a digit, or with - and a digit, is a number; otherwise a variable, then an
    * entry count, and 0 when neither is found. Unlike the compare opcodes, there is no option
    * lookup here.
    */
   private static int resolveOperand(ObjectTable script, String token) {
      if (Character.isDigit(token.charAt(token.charAt(0) == '-' ? 1 : 0))) {
         return Integer.parseInt(token);
      } else {
         GameSetting named;
         if ((named = DialogManager.findVariable(script, token)) != null) {
            return named.getValue();
         } else {
            Option entry;
            if ((entry = DialogManager.findEntry(token)) != null) {
               return entry.count;
            } else {
               if (Config.debug) {
                  System.out.println("get null of calc var");
               }

               return 0;
            }
         }
      }
   }

   /**
    * Int arguments 0 to 4 are kind, tile x, tile y and two further values, and 5 to 7 are two
    * flags and a number; the first string argument is the name passed to addActor.
    */
   private void spawnObject(ObjectTable script) {
      int kind = script.intArg(0);
      int tileX = script.intArg(1);
      int tileY = script.intArg(2);
      int width = script.intArg(3);
      int height = script.intArg(4);
      // -1 picks a random free tile
      if (tileX == -1 || tileY == -1) {
         do {
            // Candidates are taken modulo half the map's width and height, and the loop repeats
            // until collisionGrid holds 0 at that tile.
            tileX = RandomUtil.nextInt() % (this.host.stepContext.map.mapWidth >> 1);
            tileY = RandomUtil.nextInt() % (this.host.stepContext.map.mapHeight >> 1);
         } while(this.host.stepContext.map.collisionGrid[tileY][tileX] != 0);

         if (Config.debug) {
            System.out.println(new StringBuffer().append("x=").append(tileX).append(" y=").append(tileY).toString());
         }
      }

      String scriptName = script.stringArg(0);
      boolean autoStart = script.intArg(5) != 0;
      int actorIndex = script.intArg(6);
      boolean looping = script.intArg(7) != 0;
      DialogManager.addActor(this.host.stepContext.map, tileX, tileY, width, height, kind, autoStart, scriptName, actorIndex, looping);
      if (Config.debug) {
         System.out.println(scriptName);
      }

   }

   /**
    * GameConfig.scannedKey holds the pending key code, with 0 meaning no key. Accepting a key stores it in the
    * variable named Constants.names[0] and resets scannedKey to 0; otherwise the line moves back by one
    * so the command runs again. scanningKey stays true while the command waits.
    */
   private static void waitKey(ObjectTable script) {
      int keyCount = script.intArgs[script.line].length;
      GameConfig.scanningKey = true;
      // With no int arguments, any nonzero key is accepted.
      if (keyCount == 0) {
         if (GameConfig.scannedKey != 0) {
            int key = GameConfig.scannedKey;
            GameSetting named;
            // findVariable is tried first so an existing variable is updated; the result is put back
            // into GameConfig.cache so the global table holds it either way.
            if ((named = DialogManager.findVariable(script, Constants.names[0])) == null) {
               named = new GameSetting(Constants.names[0], key);
            } else {
               named.setValue(key);
            }

            GameConfig.cache.put(Constants.names[0], named);
            GameConfig.scanningKey = false;
            GameConfig.scannedKey = 0;
         } else {
            // stay on this line until a key arrives
            script.line--;
         }
      } else {
         int[] keys = new int[keyCount];

         for(int i = 0; i < keys.length; ++i) {
            keys[i] = script.intArg(i);
         }

         boolean matched = false;

         // With int arguments, only a key in that list is accepted; with the list [5, 8], key 5 is
         // taken and key 3 keeps the script waiting.
         for(int i = 0; i < keys.length; ++i) {
            if (GameConfig.scannedKey == keys[i]) {
               matched = true;
            }
         }

         if (!matched) {
            // A key not on the list is left in GameConfig.scannedKey and is not cleared here.
            script.line--;
         } else {
            int key = GameConfig.scannedKey;
            GameSetting named;
            if ((named = DialogManager.findVariable(script, Constants.names[0])) == null) {
               named = new GameSetting(Constants.names[0], key);
            } else {
               named.setValue(key);
            }

            GameConfig.cache.put(Constants.names[0], named);
            GameConfig.scanningKey = false;
            GameConfig.scannedKey = 0;
         }
      }

      if (Config.debug) {
         System.out.println(new StringBuffer().append("scan key=").append(GameConfig.scannedKey).toString());
      }

   }

   /**
    * The first string argument is the text and the rest become GameConfig.choices options; with
    * three strings there are two options. Setting listShown holds gated scripts until opcode 16
    * clears it.
    */
   private static void showText(ObjectTable script) {
      String text = script.stringArg(0);
      String[] options = new String[script.stringArgs[script.line].length - 1];

      for(int i = 0; i < options.length; ++i) {
         options[i] = script.stringArg(i + 1);
      }

      boolean needsPrefix = true;

      // Text that already starts with one of the GemColors codes keeps its first character; any
      // other text gets a 'D' prefix.
      for(int i = 0; i < GemColors.colorCodes.length; ++i) {
         if (text.charAt(0) == GemColors.colorCodes[i]) {
            needsPrefix = false;
            break;
         }
      }

      if (needsPrefix) {
         text = new StringBuffer().append('D').append(text).toString();
      }

      // The text width is three quarters of the screen minus both margins; with a 240-pixel screen
      // that is 180 minus twice the margin.
      DialogManager.printSplitText(script, text, (GameConfig.screenWidth >> 2) * 3 - (CreditsGame.padding << 1));
      GameConfig.choices = options;
      GameConfig.listShown = true;
   }

   /**
    * The first int argument picks the command, and most commands read their value from the first
    * string argument as a decimal integer, so a non-numeric string raises NumberFormatException.
    */
   private void runSystemCommand(ObjectTable script) {
      int command = script.intArg(0);
      String arg = script.stringArg(0);
      switch(command) {
      case 0:
         this.host.stepContext.setStep(Integer.valueOf(arg).intValue());
         return;
      case 1:
         this.host.stepContext.setMode(Integer.valueOf(arg).intValue() != 0);
         return;
      case 2:
         this.host.stepContext.setFlag(Integer.valueOf(arg).intValue() != 0);
         return;
      case 3:
         this.host.stepContext.map.setTarget(true, Integer.valueOf(arg).intValue());
         return;
      case 4:
         GameConfig.setHintShown(Integer.valueOf(arg).intValue() != 0);
         return;
      case 5: {
         String[] parts;
         // Reads "id,amount" and adds the same Item object to the pool amount times, then posts a
         // message with the count and the item name.
         int itemId = Integer.valueOf((parts = RandomUtil.split(arg, ","))[0]);
         int amount = Integer.valueOf(parts[1]);
         Item item = new Item(itemId);

         for(int i = 0; i < amount; ++i) {
            GameConfig.pool.add(item);
         }

         DialogManager.addPopup(new StringBuffer().append("得到").append(amount).append("个").append(item.name).toString(), false);
         return;
      }
      case 6: {
         String[] parts;
         // Reads "id,flag"; a nonzero flag makes that exit visible.
         int exitId = Integer.valueOf((parts = RandomUtil.split(arg, ","))[0]);
         int visible = Integer.valueOf(parts[1]);
         this.host.stepContext.map.setExitVisible(exitId, visible != 0);
         return;
      }
      case 7: {
         String textName = script.stringArg(2);
         // String arguments hold, in order, the category, the frame, the text name and an extra
         // value, all but the text parsed as integers; a category of -1 skips the portrait and
         // shows no text.
         int category = Integer.valueOf(script.stringArg(0));
         int frame = Integer.valueOf(script.stringArg(1));
         CreditsGame.areaWait = Integer.valueOf(script.stringArg(3));
         String text = new StringBuffer().append("D").append(textName).toString();
         if (category > -1) {
            String spritePath = GameConfig.categories[category].name;
            CreditsGame.titleText = GameConfig.categories[category].label;
            // An empty sprite path falls back to the "/H_06" animation; either way the old centerAnim
            // is released before the new one is built at the chosen frame.
            if (spritePath.equals("")) {
               if (CreditsGame.centerAnim != null) {
                  CreditsGame.centerAnim.release();
                  CreditsGame.centerAnim = null;
               }

               (CreditsGame.centerAnim = new AnimationPlayer("/H_06")).play(frame, 1);
               RandomUtil.prepareAnim(CreditsGame.centerAnim, frame);
               CreditsGame.regions = CreditsGame.centerAnim.getPartFrame(frame).getHitBoxes();
               DialogManager.printTextLines(text, GameConfig.screenWidth - (CreditsGame.padding << 1));
            } else {
               if (CreditsGame.centerAnim != null) {
                  CreditsGame.centerAnim.release();
                  CreditsGame.centerAnim = null;
               }

               (CreditsGame.centerAnim = new AnimationPlayer(new StringBuffer().append("/").append(spritePath).toString())).play(frame, 1);
               RandomUtil.prepareAnim(CreditsGame.centerAnim, frame);
               CreditsGame.regions = CreditsGame.centerAnim.getPartFrame(frame).getHitBoxes();
               DialogManager.printTextLines(text, GameConfig.screenWidth - (CreditsGame.padding << 1));
            }
         }

         // dialogOpen holds gated scripts until it is cleared, which this method never does.
         CreditsGame.dialogOpen = true;
         CreditsGame.charsShown = 0;
         GameConfig.resetState();
         return;
      }
      case 8:
         GameConfig.setAltMode(Integer.valueOf(arg).intValue() != 0);
         return;
      case 9:
         this.host.stepContext.currentMover().setControlled(Integer.valueOf(arg).intValue() != 0);
         return;
      case 10: {
         Mover mover = this.host.stepContext.currentMover();
         // Sets the current mover's stopped flag from the argument; when it is stopped, the mover
         // also takes the second string argument as its animationKey.
         boolean stopped = Integer.valueOf(arg).intValue() != 0;
         mover.stopped = stopped;
         if (this.host.stepContext.currentMover().stopped) {
            this.host.stepContext.currentMover().animationKey = script.stringArg(1);
            return;
         }
         break;
      }
      case 11:
         GameConfig.setFlagL(Integer.valueOf(arg).intValue() != 0);
         return;
      case 12: {
         String spriteName = script.stringArg(0);
         int loops = script.intArg(1);
         int x = script.intArg(2);
         int y = script.intArg(3);
         int layer = script.intArg(4);
         int action = script.intArg(5);
         boolean wait = script.intArg(6) != 0;
         Label widget;
         (widget = DialogManager.addSprite(this.host, spriteName, loops, x, y, layer, action)).text = script.stringArg(1);
         if (wait) {
            this.pendingAnim = widget.animation;
            return;
         }
         break;
      }
      case 13: {
         String text = script.stringArg(0);

         // Layers are searched in the order 0, 1, 2, and only the first Label whose text matches
         // is removed.
         for(int i = 0; i < this.host.stepContext.map.layer0Sprites.length; ++i) {
            Active sprite;
            if ((sprite = this.host.stepContext.map.layer0Sprites[i]) instanceof Label && text.equals(((Label)sprite).text)) {
               this.host.stepContext.map.removeSpriteAt(sprite, 0);
               return;
            }
         }

         for(int i = 0; i < this.host.stepContext.map.layer1Sprites.length; ++i) {
            Active sprite;
            if ((sprite = this.host.stepContext.map.layer1Sprites[i]) instanceof Label && text.equals(((Label)sprite).text)) {
               this.host.stepContext.map.removeSpriteAt(sprite, 1);
               return;
            }
         }

         for(int i = 0; i < this.host.stepContext.map.layer2Sprites.length; ++i) {
            Active sprite;
            if ((sprite = this.host.stepContext.map.layer2Sprites[i]) instanceof Label && text.equals(((Label)sprite).text)) {
               this.host.stepContext.map.removeSpriteAt(sprite, 2);
               return;
            }
         }

         return;
      }
      case 14:
         // host.endingActive holds every script, including those that ignore gates, until it is cleared
         // outside this method.
         this.host.endingActive = true;
         return;
      case 15: {
         String animName = script.stringArg(0);
         String label = script.stringArg(1);
         int loops = script.intArg(1);
         int x = script.intArg(2);
         int y = script.intArg(3);
         int action = script.intArg(4);
         script.intArg(5);
         DialogManager.addAnimation(animName, label, loops, x, y, action);
         return;
      }
      case 16: {
         String label = script.stringArg(0);

         for(int i = 0; i < GameConfig.eventList.size(); ++i) {
            Entity event;
            if (label.equals((event = (Entity)GameConfig.eventList.elementAt(i)).label)) {
               event.update();
               GameConfig.eventList.removeElementAt(i--);
            }
         }

         return;
      }
      case 17:
         // Commands 17 and 18 differ only in the page they open; both queue a two-second popup and
         // set menuOpen, which holds all scripts.
         this.host.setState(this.host.displaySettings, false, true, false);
         this.host.displaySettings.openPage(DisplaySettings.STATUS);
         GameConfig.messageQueue.addElement(new TimedPopup("左软键进入系统菜单", 2000, false));
         DisplaySettings.menuOpen = true;
         return;
      case 18:
         this.host.setState(this.host.displaySettings, false, true, false);
         this.host.displaySettings.openPage(DisplaySettings.SKILLS);
         GameConfig.messageQueue.addElement(new TimedPopup("左软键进入系统菜单", 2000, false));
         DisplaySettings.menuOpen = true;
         return;
      case 19:
         // host.chainActive holds all scripts; each command also raises its own flag and fills any empty
         // slots in its range with "/A_13" before zeroing their values.
         this.host.chainActive = true;
         this.host.comboLessons[0] = true;

         for(int i = 0; i < 4; ++i) {
            if (this.host.animations[i] == null) {
               this.host.animations[i] = new AnimationPlayer("/A_13");
            }
         }

         for(int i = 0; i < 4; ++i) {
            this.host.keyStates[i] = 0;
         }

         return;
      case 20:
         this.host.chainActive = true;
         this.host.comboLessons[1] = true;
         if (this.host.animations[4] == null) {
            this.host.animations[4] = new AnimationPlayer("/A_13");
         }

         this.host.keyStates[4] = 0;
         return;
      case 21:
         this.host.chainActive = true;
         this.host.comboLessons[2] = true;

         // Fills slots 5 up to the one before the last, while the reset below covers values 5 to 7
         // only.
         for(int i = 5; i < this.host.animations.length - 1; ++i) {
            if (this.host.animations[i] == null) {
               this.host.animations[i] = new AnimationPlayer("/A_13");
            }
         }

         for(int i = 5; i < 8; ++i) {
            this.host.keyStates[i] = 0;
         }

         return;
      case 22:
         this.host.chainActive = true;
         this.host.comboLessons[3] = true;
         // Uses only the last slot of the animations array.
         if (this.host.animations[this.host.animations.length - 1] == null) {
            this.host.animations[this.host.animations.length - 1] = new AnimationPlayer("/A_13");
         }

         this.host.keyStates[this.host.animations.length - 1] = 0;
         break;
      default:
         break;
      }
   }

   /**
    * Each entry is a UTF script path, a short owner slot and a short line number; the script is
    * fetched through loadScript, so a cached copy is reused, and its line is set but it is not
    * registered here.
    */
   public final void load(DataInputStream in) throws IOException {
      byte count = in.readByte();

      for(int i = 0; i < count; ++i) {
         String scriptName = in.readUTF();
         Mover scriptOwner = this.host.stepContext.map.spriteList.findSprite(in.readShort());
         ObjectTable script;
         (script = loadScript(scriptName, scriptOwner, false)).line = in.readShort();
      }

   }

   /**
    * Only blocking scripts are saved, and their count is written first as one byte, so a count
    * above 127 wraps to a negative byte. An IOException on that write is ignored.
    */
   public final void bind(SaveWriter writer) {
      int count = 0;

      for(int i = 0; i < scripts.size(); ++i) {
         ObjectTable script;
         if ((script = (ObjectTable)scripts.elementAt(i)).blocking) {
            ++count;
         }
      }

      byte countByte = (byte)count;

      try {
         writer.out.writeByte(countByte);
      } catch (IOException e) {
      }

      for(int i = 0; i < scripts.size(); ++i) {
         ObjectTable script;
         if ((script = (ObjectTable)scripts.elementAt(i)).blocking) {
            // For each blocking script this writes its name, its owner's slot and its current line
            // through the writer's helpers.
            writer.writeUTF(script.name);
            writer.writeShort(script.owner.slot);
            writer.writeShort(script.line);
         }
      }

   }
}
