/*
 * Holds per-level match settings (release time, extra wait time, and mijao defs with their
 * personality templates) in a static cache. The cache is filled on demand from the asset files
 * configs/levelheader.txt and configs/levelmijoes.txt. getLevelDef looks up a level and, when
 * loading is allowed, calls readLevelDefsFromFile. That method first gathers the mijao defs for a
 * window of levels through readAllMijoesDefs, then parses header lines and pairs each level with
 * its defs via getMijoesDefsForLevel. Under a debug flag, the static block instead generates 170
 * levels with buildLevelDefs and buildMijaoDefsList and writes them to timestamped files in the
 * same line formats the readers parse.
 */
package com.altarex.urinal.model.entity.raw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalPersonalityTemplate;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.util.UrinalConfigDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class UrinalMatchLevelDef {
	
	/**
	 * Static cache shared by every caller. It is only appended to, never cleared, and getLevelDef
	 * and readLevelDefsFromFile search it linearly by levelNum.
	 */
	private static final List<UrinalMatchLevelDef> levelDefs = new ArrayList<UrinalMatchLevelDef>();
	
	// --------------------------------------------------------------------------------------
	// Dados do level
	// --------------------------------------------------------------------------------------
	public final int levelNum;
	/**
	 * Both time values are whole seconds, taken from a header line or generated, and fast-win
	 * debug mode forces them to small values.
	 */
	public final int releaseTimeSeconds;
	public final int extraWaitTimeSecs;
	/**
	 * Raw defs are kept as given so they can be dumped back out, while mijoes holds only the defs
	 * whose template was found, so it can be shorter.
	 */
	public final List<UrinalMijaoDef> mijoesDefs;
	public final List<UrinalPersonalityTemplate> mijoes;
	
	// --------------------------------------------------------------------------------------
	// o levelheader e levelmijoes podem ser gerados randomicamente com is_DEBUG_GENERATE_LEVELS() (buildLevelDefs e dumpLevelDefsToFile()).
	// depois disso copiar estes arquivos para a pasta assets/configs.
	// Se estas configs não existirem no assets o game não roda 
	// --------------------------------------------------------------------------------------
	static {
    	// Runs once when the class loads. With the flag off the cache starts empty, and levels
    	// arrive only through getLevelDef with loading enabled.
    	if (UrinalConfigDebug.is_DEBUG_GENERATE_LEVELS()) {
    		buildLevelDefs();
    		dumpLevelDefsToFile();
    	}
    }
    
    // --------------------------------------------------------------------------------------
    // Instantiation
    // --------------------------------------------------------------------------------------
	public UrinalMatchLevelDef(final int levelNum, final List<UrinalMijaoDef> mijoesDefs, final int releaseTimeSeconds, final int extraWaitTimeSecs) {
		this.levelNum = levelNum;
		this.releaseTimeSeconds = releaseTimeSeconds;
		this.extraWaitTimeSecs = extraWaitTimeSecs;
		this.mijoesDefs = mijoesDefs;
		this.mijoes = new ArrayList<UrinalPersonalityTemplate>();
		
		for (final UrinalMijaoDef mijaoDef: mijoesDefs) {
				
			final UrinalMijaoVipType mijaoVipType = mijaoDef.vipType;
			final int mijaoVipLevel = mijaoDef.vipLevel;
			
			UrinalPersonalityTemplate mijaoTemplate = UrinalPersonalityTemplate.getTemplate(mijaoVipType, mijaoVipLevel);
			// A def with no matching template is logged and dropped, so later mijao lists for this
			// level simply lack it.
			if (mijaoTemplate == null) {
				Gdx.app.log(this.getClass().getName(), "buildLevelDefs: ERROR!! Will ignore mijao! " + mijaoVipType + " / " + mijaoVipLevel);
			} else {
				mijoes.add(mijaoTemplate);
			}
		}
	}
	
	// --------------------------------------------------------------------------------------
	private static void readLevelDefsFromFile(final int minLevelNum, final int maxLevelNum) {
		// Mijao defs for the whole window are read first, so each header line can be paired with
		// its defs without rereading that file.
		final List<UrinalMijaoDef> allMijoesDefs =  readAllMijoesDefs(minLevelNum, maxLevelNum);
		
		Reader reader = null;
		BufferedReader buffReader = null;
		try {
			// carrega as configurações de level
			FileHandle fileReader = Gdx.files.internal("configs/levelheader.txt");
			reader = fileReader.reader();
			buffReader = new BufferedReader(reader);
			
			String lineRead = buffReader.readLine();
			while (lineRead != null) {
				if (lineRead.length() > 0) {
					
					String[] fields = lineRead.split(";", -1);
					// The -1 limit keeps trailing empty fields, so a line like "4;30;" still has
					// three fields and then fails in parseInt. Any other field count stops the
					// whole read, keeping the levels added so far.
					if (fields == null || fields.length != 3) {
						Gdx.app.log(UrinalMatchLevelDef.class.getName(), "readLevelDefsFromFile: Invalid file: field size non-3 or field null");
						break;
					}
					
					int levelNum = Integer.parseInt(fields[0]);
					final int releaseTimeSeconds = Integer.parseInt(fields[1]);
					final int extraTimeSeconds = Integer.parseInt(fields[2]);
					// Levels outside the window or already cached are skipped, so reloading an
					// overlapping window adds no duplicates.
					if (levelNum >= minLevelNum && levelNum <= maxLevelNum && getLevelDef(levelNum, false) == null) {
						
						final List<UrinalMijaoDef> mijoesDefsForLevel = getMijoesDefsForLevel(levelNum, allMijoesDefs);
						
						int releaseTimeSecondsFinal = releaseTimeSeconds; 
						int extraWaitTimeSecsFinal = extraTimeSeconds;
						// Fast-win debug mode replaces the file's times with a 1 second release
						// and 10 seconds of extra wait.
						if(UrinalConfigDebug.is_DEBUG_FAST_WIN()) {
							releaseTimeSecondsFinal = 1;
							extraWaitTimeSecsFinal = 10;
						}
						
						levelDefs.add(new UrinalMatchLevelDef(levelNum, mijoesDefsForLevel, releaseTimeSecondsFinal, extraWaitTimeSecsFinal));
						// With this debug flag, reading ends right after any level numbered 2 or
						// higher is added. A window starting at 1 therefore caches levels 1 and 2,
						// and each later window caches only its first level.
						if (UrinalConfigDebug.is_DEBUG_FORCE_GAME_END_ON_LEVEL_3() && levelNum >= 2) {
							break;
						}
					}
				}
				lineRead = buffReader.readLine();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {buffReader.close();} catch (Exception e2) {/* ignore */}
			try {reader.close();} catch (Exception e2) {e2.printStackTrace();}
		}
	}
	
	// --------------------------------------------------------------------------------------
	private static List<UrinalMijaoDef> getMijoesDefsForLevel(final int levelNum, final List<UrinalMijaoDef> allMijoesDefs) {
		final List<UrinalMijaoDef> filteredMijoesDefs = new ArrayList<UrinalMijaoDef>();
		for (UrinalMijaoDef mijaoDef: allMijoesDefs) {
			if (mijaoDef.levelNum == levelNum) {
				filteredMijoesDefs.add(mijaoDef);
			}
			// In fast-win mode this check runs after each def, so at most two defs are returned
			// for the level.
			if (UrinalConfigDebug.is_DEBUG_FAST_WIN() && filteredMijoesDefs.size() >= 2) {
				break;
			}
		}
		
		return filteredMijoesDefs;
	}
	
	// --------------------------------------------------------------------------------------
	private static List<UrinalMijaoDef> readAllMijoesDefs(final int minLevelNum, final int maxLevelNum) {
		final List<UrinalMijaoDef> allMijoes = new ArrayList<UrinalMijaoDef>();
		Reader reader = null;
		BufferedReader buffReader = null;
		try {
			// carrega as configurações dos mijoes
			FileHandle fileReader = Gdx.files.internal("configs/levelmijoes.txt");
			reader = fileReader.reader();
			buffReader = new BufferedReader(reader);
			
			String lineRead = buffReader.readLine();
			while (lineRead != null) {
				if (lineRead.length() > 0) {
					final UrinalMijaoDef mijaoDef = UrinalMijaoDef.fromStringLine(lineRead);
					// The file is read as sorted by level: lines below minLevelNum are skipped,
					// and the first def above maxLevelNum ends reading. A line fromStringLine
					// cannot parse throws and ends reading with what was gathered.
					if (mijaoDef.levelNum >= minLevelNum && mijaoDef.levelNum <= maxLevelNum) {
						allMijoes.add(mijaoDef);
					}
					
					if (mijaoDef.levelNum > maxLevelNum) {
						break;
					}
				}
				lineRead = buffReader.readLine();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {buffReader.close();} catch (Exception e2) {/* ignore */}
			try {reader.close();} catch (Exception e2) {e2.printStackTrace();}
		}

		return allMijoes;
	}
	
	// --------------------------------------------------------------------------------------
	// DEBUG ONLY METHOD: Isso serve para gerar as defs automaticamente, gerar os arquivos automaticamente
	// --------------------------------------------------------------------------------------
	private static void dumpLevelDefsToFile() {
		final List<String> headerStrings = new ArrayList<String>();
		final List<String> mijoesStrings = new ArrayList<String>();
		
		for (UrinalMatchLevelDef levelToDump: levelDefs) {
			
			// Uses the same levelNum;releaseTimeSeconds;extraWaitTimeSecs layout that
			// readLevelDefsFromFile splits into three fields.
			final String levelHeader = levelToDump.levelNum + ";" + levelToDump.releaseTimeSeconds + ";" + levelToDump.extraWaitTimeSecs;
			headerStrings.add(levelHeader);
			
			final List<String> mijoesFromThisLevel = levelToDump.generateMijoesDefsString();
			mijoesStrings.addAll(mijoesFromThisLevel);
		}
		
		// One shared timestamp names both files, so a header file pairs with its mijao file. Lines
		// are written in UTF-8 and end in CRLF.
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
		final String dateISOFormatted = df.format(new Date());
		final File headerFilename = new File(System.getProperty("user.home") + "/urinal/levelheader_" + dateISOFormatted +".txt");
		final File mijoesFilename = new File(System.getProperty("user.home") + "/urinal/levelmijoes_" + dateISOFormatted +".txt");
		
		try {
			// Creates the urinal folder under the home directory if it is absent; the mijao file
			// below relies on the same parent.
			headerFilename.getParentFile().mkdirs();
			final BufferedWriter headerWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(headerFilename), "UTF-8"));
			for (final String levelString : headerStrings) {
				final String writeString = levelString + "\r\n";
				headerWriter.write(writeString);
			}
			headerWriter.close();
			
			final BufferedWriter mijoesWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mijoesFilename), "UTF-8"));
			for (final String mijaoString : mijoesStrings) {
				final String writeString = mijaoString + "\r\n";
				mijoesWriter.write(writeString);
			}
			mijoesWriter.close();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces one toStringLine entry per raw def, in list order, so defs whose template was
	 * missing are still written.
	 */
	private List<String> generateMijoesDefsString() {
		final List<String> mijoesStrings = new ArrayList<String>();
		
		for (final UrinalMijaoDef refMijaoDef : this.mijoesDefs) {
			final String mijaoDefLine = refMijaoDef.toStringLine();
			mijoesStrings.add(mijaoDefLine);
		}
		
		return mijoesStrings;
	}

	// --------------------------------------------------------------------------------------
	// método de geração dos defs DEBUG ONLY
	// --------------------------------------------------------------------------------------
	private static void buildLevelDefs() {
		// Mijao count is (1 + level + level/2) * 3, with the level/2 term zeroed for levels 1 and
		// 2. Release time starts at count * 2 + 10 seconds, and the steps below then adjust both
		// values.
		final int totalLevels = 170;
		for (int currLevelNum = 1; currLevelNum <= totalLevels; currLevelNum++) { 
			
			int extraMijaoMultiplierDueToLevelNumber = currLevelNum / 2;
			if (currLevelNum <= 2) {
				extraMijaoMultiplierDueToLevelNumber = 0;
			}
			int numMijoes = (1 + currLevelNum + extraMijaoMultiplierDueToLevelNumber) * 3;
			int releaseTimeSecs = (numMijoes * 2) + 10;
			// Levels 1, 4, 7 and so on get 3 more seconds. Levels 3, 6, 9 and so on get 3 fewer
			// seconds and one extra mijao.
			if (currLevelNum % 3 == 1) {
				releaseTimeSecs = releaseTimeSecs + 3;
			} else if (currLevelNum % 3 == 0) {
				releaseTimeSecs = releaseTimeSecs - 3;
				numMijoes++;
			}
			int extraWaitTimeSecs = 5;
			
			
			// Early levels are softened, and later bands scale release time down; levels 7 to 17
			// and above 80 take the final 0.14 factor. For level 1: count (1+1+0)*3 = 6, release
			// 22+3 = 25, then count 3, release 31, wait 25. For level 20: count (1+20+10)*3 = 93,
			// release 196, scaled by 0.7 to 137.
			if (currLevelNum <= 2) {
				numMijoes = numMijoes - 3;
				releaseTimeSecs = releaseTimeSecs + 6;
				extraWaitTimeSecs = 25;
			} else if (currLevelNum <= 4) {
				numMijoes = numMijoes - 2;
				releaseTimeSecs = releaseTimeSecs + 4;
				extraWaitTimeSecs = 13;
			} else if (currLevelNum <= 6) {
				numMijoes = numMijoes - 1;
				releaseTimeSecs = releaseTimeSecs + 3;
				extraWaitTimeSecs = 10;
			} else if (currLevelNum >= 18 && currLevelNum <= 30) {
				releaseTimeSecs = (int) (releaseTimeSecs * 0.7f);  
			} else if (currLevelNum > 30 && currLevelNum <= 50) {
				releaseTimeSecs = (int) (releaseTimeSecs * 0.4f);  
			} else if (currLevelNum > 50 && currLevelNum <= 80) {
				releaseTimeSecs = (int) (releaseTimeSecs * 0.2f);  
			} else {
				releaseTimeSecs = (int) (releaseTimeSecs * 0.14f);  
			}
			
			// Fast-win overrides all of the above with 2 mijoes, a 1 second release and 1 second
			// of extra wait.
			if(UrinalConfigDebug.is_DEBUG_FAST_WIN()) {
				numMijoes = 2;
				releaseTimeSecs = 1;
				extraWaitTimeSecs = 1;
			}
			
			final List<UrinalMijaoDef> mijoesDefsArray = buildMijaoDefsList(numMijoes, currLevelNum);
			levelDefs.add(new UrinalMatchLevelDef(currLevelNum, mijoesDefsArray, releaseTimeSecs, extraWaitTimeSecs));
		}
    }
	
    // --------------------------------------------------------------------------------------
    private static List<UrinalMijaoDef> buildMijaoDefsList(final int numMijoes, final int levelNumber) {
    	// Seeded from the clock on each call; this one generator feeds both the vip type draws and
    	// the shuffle below.
    	final Random rand = new Random(System.currentTimeMillis());
    	
    	int vipHighLevelCount;
		int vipLowLevelCount;
		
		
    	
    	// ==========================================
    	// Quantidade de vips conforme o level
    	// ==========================================
		if (levelNumber >= 24) {
			vipHighLevelCount = 3;
			vipLowLevelCount = 7;
			
		} else if (levelNumber >= 15) {  
			vipHighLevelCount = 2;
			vipLowLevelCount = 5;
			
		} else if (levelNumber >= 10) {
			vipHighLevelCount = 1;
			vipLowLevelCount = 3;
			
		} else if (levelNumber >= 7) {
			vipHighLevelCount = 0;
			vipLowLevelCount = 2;
			
		} else if (levelNumber >= 4) {
			vipHighLevelCount = 0;
			vipLowLevelCount = 1;
			
		} else {
			vipHighLevelCount = 0;
			vipLowLevelCount = 0;
			
		}
		
		
		
		// proporção de vip: a cada 3 niveis
		if (levelNumber % 3 == 1 && vipLowLevelCount > 0) {
			vipLowLevelCount--;
		}
		if (levelNumber % 3 == 0) {
			if (levelNumber >= 3) {
				vipLowLevelCount++;
			}
			if (levelNumber >= 14) {
				vipHighLevelCount++;
			}
		}
		
		
		// finaliza os números
		final int whiteLowLevelCount = numMijoes - vipLowLevelCount - vipHighLevelCount;
		
		
		// The remaining numMijoes slots become GENERIC defs. The source list is built in blocks by
		// kind, and a size mismatch is only logged.
		final List<UrinalMijaoDef> mijoesDefsSourceList = new ArrayList<UrinalMijaoDef>();
		for (int i = 0 ; i < whiteLowLevelCount ; i++) { mijoesDefsSourceList.add(generateMijaoDef(levelNumber, true, 0, rand)); }
		for (int i = 0 ; i < vipLowLevelCount ; i++) 	{ mijoesDefsSourceList.add(generateMijaoDef(levelNumber, false, 0, rand)); }
		for (int i = 0 ; i < vipHighLevelCount ; i++) 	{ mijoesDefsSourceList.add(generateMijaoDef(levelNumber, false, 1, rand)); }
		
		if (mijoesDefsSourceList.size() != numMijoes) {
			Gdx.app.log(UrinalMatchLevelDef.class.getName(), "buildMijaoStringArray: ERROR!! Tamanho diferente");
		}
		
		
		final List<UrinalMijaoDef> mijoesDefsFinalList = new ArrayList<UrinalMijaoDef>();
		// Draws without replacement: each pick is removed from the source, so the result is a
		// random ordering of it. The source must still hold an entry on each pass, since nextInt
		// throws on a zero bound.
		for (int i = 0 ; i < numMijoes ; i++) {
			final UrinalMijaoDef newDef = mijoesDefsSourceList.get(rand.nextInt(mijoesDefsSourceList.size()));
			mijoesDefsFinalList.add(newDef);
			mijoesDefsSourceList.remove(newDef);
		}
		
		
		// tenta colocar os mijoes vips mais para o final da lista
		for (int i = (numMijoes / 2) - 1 ; i >= 0 ; i--) {
			final UrinalMijaoDef checkingMijaoDef = mijoesDefsFinalList.get(i);
			if (checkingMijaoDef.vipType != UrinalMijaoVipType.GENERIC) {
				mijoesDefsFinalList.remove(checkingMijaoDef);
				mijoesDefsFinalList.add(checkingMijaoDef);
			}
		}
		
		
		return mijoesDefsFinalList;
    }
    
    // --------------------------------------------------------------------------------------
    private static UrinalMijaoDef generateMijaoDef(final int levelNum, final boolean isWhite, final int vipLevel, final Random rand) {
    	// isWhite yields GENERIC. Otherwise up to 20 uniform draws over all constants look for a
    	// non-GENERIC type, and the last draw is kept if none finds one.
    	UrinalMijaoVipType vipType = UrinalMijaoVipType.GENERIC;
		if (!isWhite) {
			
			// tenta até 20 vezes sortear um vipType que não seja GENERIC
			for (int i=0; i<20; i++) { 
				vipType = UrinalMijaoVipType.values()[rand.nextInt(UrinalMijaoVipType.values().length)];
				if (vipType != UrinalMijaoVipType.GENERIC) {
					break;
				}
			}
		}
		
		return new UrinalMijaoDef(levelNum, vipType, vipLevel);
    }
    
    // --------------------------------------------------------------------------------------
    // Cria a lista de personalidades
    // --------------------------------------------------------------------------------------
	public List<UrinalPersonMijao> buildMijoesList(final UrinalCurrentMatch currMatch) {
		// Each call creates fresh UrinalPersonMijao objects, one per resolved template, all bound
		// to the given match, while the templates themselves are shared.
		final List<UrinalPersonMijao> realMijoes = new ArrayList<UrinalPersonMijao>();
		
		for (final UrinalPersonalityTemplate mijaoTemplate: this.mijoes) {
			realMijoes.add(new UrinalPersonMijao(currMatch, mijaoTemplate));
		}
		
		return realMijoes;
	}
	
    // --------------------------------------------------------------------------------------
	public static UrinalMatchLevelDef getLevelDef(int refLevelNumber, final boolean loadIfNotFound) {
    	// First pass checks only what is already cached, so a cached level is returned without
    	// touching files.
    	for (UrinalMatchLevelDef levelDef: levelDefs) {
			if (levelDef.levelNum == refLevelNumber) {
				return levelDef;
			}
		}
    	
    	// vai ler do arquivo e carregar em memoria este level
    	if(loadIfNotFound) {
    		// carrega o level atual e os próximos get_NUMBER_OF_LEVELS_TO_LOAD() levels
        	readLevelDefsFromFile(refLevelNumber, refLevelNumber + UrinalConfigDebug.get_NUMBER_OF_LEVELS_TO_LOAD());
        	
        	// tenta pegar novamente após o level ser atualizado
        	for (UrinalMatchLevelDef levelDef: levelDefs) {
    			// Second search runs after loading the inclusive window from refLevelNumber to
    			// refLevelNumber + get_NUMBER_OF_LEVELS_TO_LOAD(). For example, with level 5 and a
    			// count of 3, levels 5 to 8 are loaded.
    			if (levelDef.levelNum == refLevelNumber) {
    				return levelDef;
    			}
    		}
        	
        	Gdx.app.log(UrinalMatchLevelDef.class.getName(), "getLevelDef: level not found!! will crash");
    	}
    	
    	// Returns null when the level is not cached and loading is off, or when loading did not
    	// produce it.
    	return null;
	}
}
