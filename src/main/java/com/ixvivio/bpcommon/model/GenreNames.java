/*
 * Translates a numeric genre code into an English genre name through a fixed table that covers
 * each code from 0 to 147 with no gaps. The single static method walks an if-else chain that tests
 * the code against each value in ascending order and stops at the first match, so a lookup makes
 * at most 148 comparisons. It keeps no state and needs no instance, so calls can happen in any
 * order.
 */
package com.ixvivio.bpcommon.model;

public final class GenreNames {
	/** Returns the genre name for a numeric genre code
	 * @return Genre Name, or null if genre Id is unknown  */
	public static String getGenreName(int genreId) {
		// Starts as null and stays null when no branch matches. That is the result for every code
		// below 0 or above 147, for example -1 or 148, so callers must handle a null name.
		String genreName = null;

		// Codes start at 0, not 1: getGenreName(0) gives "Blues" and getGenreName(1) gives
		// "Classic Rock".
		if (genreId == 0) {
			genreName = "Blues";
		} else if (genreId == 1) {
			genreName = "Classic Rock";
		} else if (genreId == 2) {
			genreName = "Country";
		} else if (genreId == 3) {
			genreName = "Dance";
		} else if (genreId == 4) {
			genreName = "Disco";
		} else if (genreId == 5) {
			genreName = "Funk";
		} else if (genreId == 6) {
			genreName = "Grunge";
		} else if (genreId == 7) {
			genreName = "Hip-Hop";
		} else if (genreId == 8) {
			genreName = "Jazz";
		} else if (genreId == 9) {
			genreName = "Metal";
		} else if (genreId == 10) {
			genreName = "New Age";
		} else if (genreId == 11) {
			genreName = "Oldies";
		} else if (genreId == 12) {
			genreName = "Other";
		} else if (genreId == 13) {
			// Worked example: 13 fails the checks for 0 through 12, matches here and returns
			// "Pop".
			genreName = "Pop";
		} else if (genreId == 14) {
			// Names are returned exactly as written, punctuation included, such as "R&B" for 14,
			// "Jazz+Funk" for 29, "Pop/Funk" for 62 and "Folk - Rock" for 81.
			genreName = "R&B";
		} else if (genreId == 15) {
			genreName = "Rap";
		} else if (genreId == 16) {
			genreName = "Reggae";
		} else if (genreId == 17) {
			genreName = "Rock";
		} else if (genreId == 18) {
			genreName = "Techno";
		} else if (genreId == 19) {
			genreName = "Industrial";
		} else if (genreId == 20) {
			genreName = "Alternative";
		} else if (genreId == 21) {
			genreName = "Ska";
		} else if (genreId == 22) {
			genreName = "Death Metal";
		} else if (genreId == 23) {
			genreName = "Pranks";
		} else if (genreId == 24) {
			genreName = "Soundtrack";
		} else if (genreId == 25) {
			genreName = "Euro-Techno";
		} else if (genreId == 26) {
			genreName = "Ambient";
		} else if (genreId == 27) {
			genreName = "Trip-Hop";
		} else if (genreId == 28) {
			genreName = "Vocal";
		} else if (genreId == 29) {
			genreName = "Jazz+Funk";
		} else if (genreId == 30) {
			genreName = "Fusion";
		} else if (genreId == 31) {
			genreName = "Trance";
		} else if (genreId == 32) {
			genreName = "Classical";
		} else if (genreId == 33) {
			genreName = "Instrumental";
		} else if (genreId == 34) {
			genreName = "Acid";
		} else if (genreId == 35) {
			genreName = "House";
		} else if (genreId == 36) {
			genreName = "Game";
		} else if (genreId == 37) {
			genreName = "Sound Clip";
		} else if (genreId == 38) {
			genreName = "Gospel";
		} else if (genreId == 39) {
			genreName = "Noise";
		} else if (genreId == 40) {
			// Code 40 yields "AlternRock", a different string from "Alternative" at code 20, so
			// two similar-sounding codes return unequal names.
			genreName = "AlternRock";
		} else if (genreId == 41) {
			genreName = "Bass";
		} else if (genreId == 42) {
			genreName = "Soul";
		} else if (genreId == 43) {
			genreName = "Punk";
		} else if (genreId == 44) {
			genreName = "Space";
		} else if (genreId == 45) {
			genreName = "Meditative";
		} else if (genreId == 46) {
			genreName = "Instrumental Pop";
		} else if (genreId == 47) {
			genreName = "Instrumental Rock";
		} else if (genreId == 48) {
			genreName = "Ethnic";
		} else if (genreId == 49) {
			genreName = "Gothic";
		} else if (genreId == 50) {
			genreName = "Darkwave";
		} else if (genreId == 51) {
			genreName = "Techno-Industrial";
		} else if (genreId == 52) {
			genreName = "Electronic";
		} else if (genreId == 53) {
			genreName = "Pop-Folk";
		} else if (genreId == 54) {
			genreName = "Eurodance";
		} else if (genreId == 55) {
			genreName = "Dream";
		} else if (genreId == 56) {
			genreName = "Southern Rock";
		} else if (genreId == 57) {
			genreName = "Comedy";
		} else if (genreId == 58) {
			genreName = "Cult";
		} else if (genreId == 59) {
			genreName = "Gangsta";
		} else if (genreId == 60) {
			genreName = "Top 40";
		} else if (genreId == 61) {
			genreName = "Christian Rap";
		} else if (genreId == 62) {
			genreName = "Pop/Funk";
		} else if (genreId == 63) {
			genreName = "Jungle";
		} else if (genreId == 64) {
			genreName = "Native American";
		} else if (genreId == 65) {
			genreName = "Cabaret";
		} else if (genreId == 66) {
			genreName = "New Wave";
		} else if (genreId == 67) {
			genreName = "Psychadelic";
		} else if (genreId == 68) {
			genreName = "Rave";
		} else if (genreId == 69) {
			genreName = "Showtunes";
		} else if (genreId == 70) {
			genreName = "Trailer";
		} else if (genreId == 71) {
			genreName = "Lo-Fi";
		} else if (genreId == 72) {
			genreName = "Tribal";
		} else if (genreId == 73) {
			genreName = "Acid Punk";
		} else if (genreId == 74) {
			genreName = "Acid Jazz";
		} else if (genreId == 75) {
			genreName = "Polka";
		} else if (genreId == 76) {
			genreName = "Retro";
		} else if (genreId == 77) {
			genreName = "Musical";
		} else if (genreId == 78) {
			genreName = "Rock & Roll";
		} else if (genreId == 79) {
			genreName = "Hard Rock";
		} else if (genreId == 80) {
			genreName = "Folk";
		} else if (genreId == 81) {
			genreName = "Folk - Rock";
		} else if (genreId == 82) {
			genreName = "National Folk";
		} else if (genreId == 83) {
			genreName = "Swing";
		} else if (genreId == 84) {
			genreName = "Fast Fusion";
		} else if (genreId == 85) {
			genreName = "Bebob";
		} else if (genreId == 86) {
			genreName = "Latin";
		} else if (genreId == 87) {
			genreName = "Revival";
		} else if (genreId == 88) {
			genreName = "Celtic";
		} else if (genreId == 89) {
			genreName = "Bluegrass";
		} else if (genreId == 90) {
			genreName = "Avantgarde";
		} else if (genreId == 91) {
			genreName = "Gothic Rock";
		} else if (genreId == 92) {
			genreName = "Progressive Rock";
		} else if (genreId == 93) {
			genreName = "Psychedelic Rock";
		} else if (genreId == 94) {
			genreName = "Symphonic Rock";
		} else if (genreId == 95) {
			genreName = "Slow Rock";
		} else if (genreId == 96) {
			genreName = "Big Band";
		} else if (genreId == 97) {
			genreName = "Chorus";
		} else if (genreId == 98) {
			genreName = "Easy Listening";
		} else if (genreId == 99) {
			genreName = "Acoustic";
		} else if (genreId == 100) {
			genreName = "Humour";
		} else if (genreId == 101) {
			genreName = "Speech";
		} else if (genreId == 102) {
			genreName = "Chanson";
		} else if (genreId == 103) {
			genreName = "Opera";
		} else if (genreId == 104) {
			genreName = "Chamber Music";
		} else if (genreId == 105) {
			genreName = "Sonata";
		} else if (genreId == 106) {
			genreName = "Symphony";
		} else if (genreId == 107) {
			genreName = "Booty Bass";
		} else if (genreId == 108) {
			genreName = "Primus";
		} else if (genreId == 109) {
			genreName = "Porn Groove";
		} else if (genreId == 110) {
			genreName = "Satire";
		} else if (genreId == 111) {
			genreName = "Slow Jam";
		} else if (genreId == 112) {
			genreName = "Club";
		} else if (genreId == 113) {
			genreName = "Tango";
		} else if (genreId == 114) {
			genreName = "Samba";
		} else if (genreId == 115) {
			genreName = "Folklore";
		} else if (genreId == 116) {
			genreName = "Ballad";
		} else if (genreId == 117) {
			genreName = "Power Ballad";
		} else if (genreId == 118) {
			genreName = "Rhytmic Soul";
		} else if (genreId == 119) {
			genreName = "Freestyle";
		} else if (genreId == 120) {
			genreName = "Duet";
		} else if (genreId == 121) {
			genreName = "Punk Rock";
		} else if (genreId == 122) {
			genreName = "Drum Solo";
		} else if (genreId == 123) {
			genreName = "Acapella";
		} else if (genreId == 124) {
			genreName = "Euro-House";
		} else if (genreId == 125) {
			genreName = "Dance Hall";
		} else if (genreId == 126) {
			genreName = "Goa";
		} else if (genreId == 127) {
			// Code 127 returns "Drum & Bass", and reaching it takes 128 comparisons because the
			// chain is linear.
			genreName = "Drum & Bass";
		} else if (genreId == 128) {
			genreName = "Club-House";
		} else if (genreId == 129) {
			genreName = "Hardcore";
		} else if (genreId == 130) {
			genreName = "Terror";
		} else if (genreId == 131) {
			genreName = "Indie";
		} else if (genreId == 132) {
			genreName = "BritPop";
		} else if (genreId == 133) {
			genreName = "Negerpunk";
		} else if (genreId == 134) {
			genreName = "Polsk Punk";
		} else if (genreId == 135) {
			genreName = "Beat";
		} else if (genreId == 136) {
			genreName = "Christian Gangsta";
		} else if (genreId == 137) {
			genreName = "Heavy Metal";
		} else if (genreId == 138) {
			genreName = "Black Metal";
		} else if (genreId == 139) {
			genreName = "Crossover";
		} else if (genreId == 140) {
			genreName = "Contemporary C";
		} else if (genreId == 141) {
			genreName = "Christian Rock";
		} else if (genreId == 142) {
			genreName = "Merengue";
		} else if (genreId == 143) {
			genreName = "Salsa";
		} else if (genreId == 144) {
			genreName = "Thrash Metal";
		} else if (genreId == 145) {
			genreName = "Anime";
		} else if (genreId == 146) {
			genreName = "JPop";
		} else if (genreId == 147) {
			// 147 is the highest code handled. A new code needs its own branch with a value not
			// already tested, because the first matching branch wins and a repeated value would
			// never be reached.
			genreName = "SynthPop";
		}
		// There is one exit point: the name from the matched branch, or the initial null.
		return genreName;
	}

}
